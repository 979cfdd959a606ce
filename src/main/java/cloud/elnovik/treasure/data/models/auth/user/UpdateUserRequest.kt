package cloud.elnovik.treasure.data.models.auth.user

import com.google.gson.annotations.SerializedName

data class UpdateUserRequest(
    @SerializedName("firstName") val firstName: String?,
    @SerializedName("lastName") val lastName: String?
)
