/*
 * Gson-mapped media preview reply: metadata may be null, while efk is declared non-null.
 */
package cloud.elnovik.treasure.data.models.media

import com.google.gson.annotations.SerializedName as b

class MediaPreviewResponse(
    @field:b("metadata")
    val metadata: String?,

    @field:b("efk")
    val efk: String
)
