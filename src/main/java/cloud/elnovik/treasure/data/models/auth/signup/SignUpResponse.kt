/*
 * Gson model of the sign-up reply.
 */
package cloud.elnovik.treasure.data.models.auth.signup

import com.google.gson.annotations.SerializedName

/**
 * The JSON key userStatus fills status, and the other properties keep their JSON names.
 */
data class SignUpResponse (
    @SerializedName("userStatus")
    val status: String,
    @SerializedName("attemptsRemaining")
    val attemptsRemaining : Int,
    @SerializedName("retryAfter")
    val retryAfter : Int,
    @SerializedName("token")
    val token : String,
    @SerializedName("backupMk")
    val backupMk : Boolean = false
)
