package cloud.elnovik.treasure.data.models.media

import s0.g.d.a0.b

/**
 * Carries metadata as one non-null string, unlike the nested MetadataRequest.
 */
class MetadataEncodedRequest(
    @field:b("metadata")
    val metadata: String
)
