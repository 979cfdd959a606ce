/*
 * Capacity query body; path is sent under the JSON key "amount" and defaults to 1, alongside
 * totalSize.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName

class CapacityCheckRequest (
    @SerializedName("amount")
    val path: Int = 1,
    @SerializedName("totalSize")
    val totalSize: Long,

)
