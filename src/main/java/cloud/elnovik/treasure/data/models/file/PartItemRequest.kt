/*
 * Gson request body pairing a part number with its tag string.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName

class PartItemRequest(@SerializedName("tag") val tag: String, @SerializedName("partNumber") val partNumber: Int)
