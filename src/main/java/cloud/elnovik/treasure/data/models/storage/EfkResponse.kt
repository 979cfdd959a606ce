/*
 * Gson target for one efk string; as a plain class it has no generated equals or copy.
 */
package cloud.elnovik.treasure.data.models.storage

import com.google.gson.annotations.SerializedName

class EfkResponse(
    @SerializedName("efk") val efk: String,
)
