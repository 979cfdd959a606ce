/*
 * Gson request body for copying several files, listed by UUID, into one destination storage and
 * folder.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName

class MultipleCopyRequest(
    @SerializedName("fileUuids") val fileUuids: List<String>,
    @SerializedName("storageUuid") val storageUuid: String,
    @SerializedName("folderUuid") val folderUuid: String
)
