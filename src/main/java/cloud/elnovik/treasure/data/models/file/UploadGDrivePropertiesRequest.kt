/*
 * Gson properties object whose tcloudFile flag defaults to true, paired with tcloudFileId.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName

data class UploadGDrivePropertiesRequest(
    @SerializedName("tcloudFile") val tcloudFile: Boolean = true,
    @SerializedName("tcloudFileId") val tCloudFileId: String
)
