/*
 * Gson request body whose only field is the hash, sent as "pwdhash".
 */
package cloud.elnovik.treasure.data.models.auth.details

import com.google.gson.annotations.SerializedName

data class AccountDetailsRequest(
    @SerializedName("pwdhash") val hash: String
)
