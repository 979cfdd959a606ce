/*
 * Gson response with the token, a nested RefreshTokenEntity, the status and the session timeout;
 * status, timeout and number map from userStatus, sessionTimeout and phoneNumber, and mfaType,
 * number and backupMk are nullable.
 */
package cloud.elnovik.treasure.data.models.auth.details

import com.google.gson.annotations.SerializedName

data class AccountDetailsResponse(
    @SerializedName("token") val token: String,
    @SerializedName("refreshToken") val refreshToken: RefreshTokenEntity,
    @SerializedName("userStatus") val status: String,
    @SerializedName("sessionTimeout") val timeout: Int,
    @SerializedName("mfaType") val mfaType: String?,
    @SerializedName("phoneNumber") val number: String?,
    @SerializedName("backupMk") val backupMk: Boolean?
)
