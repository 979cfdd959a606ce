/*
 * Batches several PreUploadFileRequest entries under the JSON key "uploads" for Gson.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName

data class PreUploadBulkFilesRequest(@SerializedName("uploads") val uploads: List<PreUploadFileRequest>)
