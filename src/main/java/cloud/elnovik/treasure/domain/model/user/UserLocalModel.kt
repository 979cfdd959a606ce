/*
 * Data-class user record whose firstName, lastName and mfaModel can be reassigned in place, which
 * changes its equals and hashCode results; publicRsa and dateJoined must be supplied.
 */
package cloud.elnovik.treasure.domain.model.user

import cloud.elnovik.treasure.domain.model.auth.UserStatus
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaModel

data class UserLocalModel(
    val uuid: String,
    val username: String,
    var firstName: String?,
    var lastName: String?,
    val accountType: String?,
    val role: String?,
    val status: UserStatus,
    val publicRsa: String,
    var mfaModel: MfaModel?,
    val dateJoined: String,
    val kdf: String?,
    val emk: String?
)
