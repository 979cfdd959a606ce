/*
 * Groups a sign-in result: a UserStatus, a session timeout, an MfaType and optional extras with
 * defaults.
 */
package cloud.elnovik.treasure.domain.model.auth

import cloud.elnovik.treasure.data.models.auth.details.RefreshTokenEntity
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType

/**
 * refreshToken has no default, so every caller must pass it, even as null.
 */
data class SignInResponseModel(
    val status: UserStatus,
    val sessionTimeout: Int,
    val mfaType: MfaType,
    val number: String? = null,
    val backupMk: Boolean? = false,
    val token: String? = "",
    val refreshToken: RefreshTokenEntity?,
)
