package cloud.elnovik.treasure.data.models.auth.user

import com.google.gson.annotations.SerializedName

/**
 * Body of the user update: the names the user gave.
 */
data class UpdateUserRequest(
    @SerializedName("firstName") val firstName: String?,
    @SerializedName("lastName") val lastName: String?
)
