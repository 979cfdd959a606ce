/*
 * Gson request body carrying unshareWith, a list of strings serialized as a JSON array.
 */
package cloud.elnovik.treasure.data.models.storage

import com.google.gson.annotations.SerializedName

data class UnshareWithRequest(
    @SerializedName("unshareWith")
    val unshareWith: List<String>
)
