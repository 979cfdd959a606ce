/*
 * Parsed PIN verification result: a token, the JSON "userStatus" value mapped to status, and an
 * integer session timeout.
 */
package cloud.elnovik.treasure.data.models.auth.verify

import com.google.gson.annotations.SerializedName

data class AccountVerifyResponse(

    @SerializedName("token")
    val token : String,

    @SerializedName("userStatus")
    val status : String,

    @SerializedName("sessionTimeout")
    val sessionTimeout: Int

)
