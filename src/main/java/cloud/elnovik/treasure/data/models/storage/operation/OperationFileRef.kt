/*
 * Reference to one file taking part in a copy operation, stored as an element of the JSON list in
 * CopyEntity's fileRefs column.
 */
package cloud.elnovik.treasure.data.models.storage.operation

import com.google.gson.annotations.SerializedName

data class OperationFileRef(
    @SerializedName("fileUuid")
    val fileUuid: String = "",

    @SerializedName("fileName")
    val fileName: String = "",

    @SerializedName("storageUuid")
    val storageUuid: String = "",

    @SerializedName("folderUuid")
    val folderUuid: String = "",

    @SerializedName("providerName")
    val providerName: String = "",

    @SerializedName("fileSize")
    val fileSize: Long = 0L,

    @SerializedName("efk")
    val efk: String?,

    @SerializedName("isTcloud")
    val isTcloud: Boolean = false,

    @SerializedName("extFileId")
    val extFileId: String = "",

    @SerializedName("mimeType")
    val mimeType: String = "*/*",
)
