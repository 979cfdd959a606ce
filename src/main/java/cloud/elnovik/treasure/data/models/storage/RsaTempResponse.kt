/*
 * Gson reads the JSON key "privkey" into the Kotlin property privKey.
 */
package cloud.elnovik.treasure.data.models.storage

import com.google.gson.annotations.SerializedName

class RsaTempResponse(
    @SerializedName("privkey") val privKey: String,
)
