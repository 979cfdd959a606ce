/*
 * Gson model for the `enabled` flag, false unless the JSON supplies it.
 */
package cloud.elnovik.treasure.data.models.storage.folder

import com.google.gson.annotations.SerializedName

data class PublicSharing(
    @SerializedName("enabled")
    val enabled: Boolean = false,
)
