/*
 * Request body carrying a single path string, serialized under the key "path".
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName

class DownloadDropBoxPathRequest (
    @SerializedName("path")
    val path: String
)
