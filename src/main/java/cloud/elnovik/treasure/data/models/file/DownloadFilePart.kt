/*
 * Identifies one part of a multipart transfer by its file UUID, upload id and part number.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName

data class DownloadFilePart(
    @SerializedName("fileUuid")
    val fileUuid : String,

    @SerializedName("uploadId")
    val uploadId: String,

    @SerializedName("partNumber")
    val partNumber: Int
)
