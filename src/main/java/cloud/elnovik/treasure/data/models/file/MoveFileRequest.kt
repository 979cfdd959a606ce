/*
 * Gson request body naming the destination storage and folder, by UUID, for a move.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName

class MoveFileRequest(
    @SerializedName("storageUuid") val storageUuid: String,
    @SerializedName("folderUuid") val folderUuid: String,
)
