/*
 * Gson request body holding the country code and phone number as separate strings.
 */
package cloud.elnovik.treasure.data.models.auth.mfa

import com.google.gson.annotations.SerializedName

data class MfaSmsRequest(
    @SerializedName("countryCode")
    val countryCode: String,
    @SerializedName("phoneNumber")
    val phoneNumber: String
)
