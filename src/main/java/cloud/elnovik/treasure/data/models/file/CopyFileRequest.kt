/*
 * Copy request body that identifies a storage and a folder, each by a UUID string.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName

class CopyFileRequest
    (
    @SerializedName("storageUuid") val storageUuid: String,

    @SerializedName("folderUuid") val folderUuid: String
)
