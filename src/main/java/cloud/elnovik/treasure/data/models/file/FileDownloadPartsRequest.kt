/*
 * Request body that Gson writes as an object holding a parts list.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName as b

data class FileDownloadPartsRequest(
    @b("parts")
    val parts: MutableList<FilePart>
)
