/*
 * Carries the entered PIN, which Gson serializes under the JSON key "pin".
 */
package cloud.elnovik.treasure.data.models.auth.verify

import com.google.gson.annotations.SerializedName

data class AccountVerifyRequest(
    @SerializedName("pin")
    val pin : String
)
