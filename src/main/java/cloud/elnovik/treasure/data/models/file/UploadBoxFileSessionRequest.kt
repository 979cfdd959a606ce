/*
 * Session-start body with snake_case keys: file_name, file_size and folder_id come from name, size
 * and folderId.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName as b

class UploadBoxFileSessionRequest(
    @b("file_name") val name: String,
    @b("file_size") val size: Long,
    @b("folder_id") val folderId: String,
)
