/*
 * Groups an optional array of thumbnail entries with optional tags, and either may be null.
 */
package cloud.elnovik.treasure.domain.model.media.metadata

class MediaMetadataDecrypted (
    val thumbnails: Array<MediaThumbnailsDecrypted>?,
    val tags: MediaTagsDecrypted?
)
