/*
 * A plain class rather than a data class, so equality is by identity; it sends one efk string.
 */
package cloud.elnovik.treasure.data.models.storage

import com.google.gson.annotations.SerializedName

class EfkRequest(
    @SerializedName("efk") val efk: String,
)
