package cloud.elnovik.treasure.data.models.file

import s0.g.d.a0.b

/**
 * Provider details are nested under result; action and provider stay plain strings.
 */
data class PreUploadFileResponse(
    @b("action") val action: String, @b("provider") val provider: String,
    @b("result") val result: PreUploadProviderInfoResponse
)
