/*
 * Tags entry holding a format string alongside the MediaDataCiphered data it describes.
 */
package cloud.elnovik.treasure.domain.model.media.metadata

import cloud.elnovik.treasure.domain.model.media.MediaDataCiphered

class MediaTagsDecrypted (
    val format: String,
    val data: MediaDataCiphered
)
