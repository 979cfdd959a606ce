package cloud.elnovik.treasure.data.models.file

import s0.g.d.a0.b

/**
 * Both fields are non-null, unlike the nullable hash in FileInfoResponse.
 */
data class FileHashInfo(
    @b("fileUuid")
    val fileUuid: String,
    @b("hash")
    val hash: String
)
