/*
 * Serializable user record that, unlike UserLocalModel, carries cmat, mkAvailable and secureUpload
 * but no publicRsa; reassigning its names, cmat or mfa changes its equals and hashCode.
 */
package cloud.elnovik.treasure.domain.model.user

import cloud.elnovik.treasure.domain.model.CmatModel
import cloud.elnovik.treasure.domain.model.auth.UserStatus
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaModel
import java.io.Serializable

/**
 * Java serialization succeeds only if the UserStatus, CmatModel and MfaModel values it holds are
 * serializable too.
 */
data class UserModel(
    val uuid: String,
    val username: String,
    var firstName: String?,
    var lastName: String?,
    val accountType: String?,
    val role: String?,
    val status: UserStatus,
    var cmat: CmatModel?,
    var mfa: MfaModel?,
    val dateJoined: String,
    val kdf: String?,
    val emk: String?,
    val mkAvailable: Boolean,
    val secureUpload: Boolean
) : Serializable
