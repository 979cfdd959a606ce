/*
 * Holds an optional access token and refresh token, both null by default.
 */
package cloud.elnovik.treasure.domain.model.storage.provider

data class ProviderAccessModel(
    val accessToken: String? = null,
    val refreshToken: String? = null
)
