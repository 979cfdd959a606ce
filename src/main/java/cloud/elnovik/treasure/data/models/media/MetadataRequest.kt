/*
 * Gson body grouping thumbnail entries and tags under a version that defaults to 1.0 when omitted.
 */
package cloud.elnovik.treasure.data.models.media

import com.google.gson.annotations.SerializedName as b

class MetadataRequest(
    @field:b("version")
    val version: String = "1.0",

    @field:b("thumbnails")
    val thumbnails: List<ThumbnailItemRequest>,

    @field:b("tags")
    val tags: TagsRequest,
)
