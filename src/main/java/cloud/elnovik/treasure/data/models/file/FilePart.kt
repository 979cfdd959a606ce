/*
 * Gson-serialized record naming one numbered part of an upload by its file UUID and upload ID.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName

data class FilePart (
    @SerializedName("fileUuid") val fileUuid: String,
    @SerializedName("uploadId") val uploadId: String,
    @SerializedName("partNumber") val partNumber: Int
)
