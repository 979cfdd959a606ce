/*
 * Thumbnail entry with size and format strings and a MediaDataCiphered payload; size is text, not
 * numbers.
 */
package cloud.elnovik.treasure.domain.model.media.metadata

import cloud.elnovik.treasure.domain.model.media.MediaDataCiphered

class MediaThumbnailsDecrypted (
    val size: String,
    val format: String,
    val data: MediaDataCiphered
)
