package cloud.elnovik.treasure.data.models.file

import s0.g.d.a0.b

/**
 * Keys file_name, file_size and folder_id differ from properties name, size and folderId.
 */
class UploadBoxFileSessionRequest(
    @b("file_name") val name: String,
    @b("file_size") val size: Long,
    @b("folder_id") val folderId: String,
)
