package cloud.elnovik.treasure.data.models.media

import s0.g.d.a0.b

/**
 * metadata is nullable, so a preview may carry only efk.
 */
class MediaPreviewResponse(
    @field:b("metadata")
    val metadata: String?,

    @field:b("efk")
    val efk: String
)
