/*
 * Gson request body that wraps a single string under the "data" key.
 */
package cloud.elnovik.treasure.data.models.auth

import com.google.gson.annotations.SerializedName

data class MkRequest(
    @SerializedName("data")
    val data: String
)
