/*
 * Single-field reply that reports whether there is capacity, read from "hasCapacity".
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName

class CapacityCheckResponse (
    @SerializedName("hasCapacity")
    val hasCapacity:Boolean,

    )
