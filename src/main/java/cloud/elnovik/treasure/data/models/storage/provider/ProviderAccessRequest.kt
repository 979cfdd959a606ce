/*
 * Carries an optional access token, refresh token and type, each serialized by Gson under a JSON
 * key of the same name.
 */
package cloud.elnovik.treasure.data.models.storage.provider

import com.google.gson.annotations.SerializedName

data class  ProviderAccessRequest(
    @SerializedName("accessToken")
    val accessToken: String? = null,
    @SerializedName("refreshToken")
    val refreshToken: String?= null,
    @SerializedName("type")
    val type:String? = null
)
