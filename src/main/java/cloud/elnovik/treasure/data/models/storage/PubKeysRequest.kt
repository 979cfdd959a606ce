/*
 * Request body that sends the users strings as a JSON array.
 */
package cloud.elnovik.treasure.data.models.storage

import com.google.gson.annotations.SerializedName

data class PubKeysRequest(
    @SerializedName("users") val users: List<String>
)
