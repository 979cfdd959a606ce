/*
 * Storage access token with an optional uuid, read from JSON by Gson.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName as b

class StorageTokenResponse(
    @b("uuid") val uuid: String?,
    @b("accessToken") val accessToken: String
)
