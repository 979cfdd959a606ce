/*
 * Wraps a list of FilePart records under the JSON key "parts" for Gson.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName

data class FilePartsRequest(@SerializedName("parts") val parts: List<FilePart>)
