/*
 * Converts a UserResponse into a UserModel for use as an RxJava Function. The MFA data goes
 * through the mfaMapper of the source's userMapper. The key fields are copied out of the
 * response's cmat instead of keeping cmat itself.
 */
package app.user.mapping

import cloud.elnovik.treasure.data.models.auth.user.UserResponse
import cloud.elnovik.treasure.domain.model.auth.UserState
import cloud.elnovik.treasure.domain.model.auth.UserStatus
import cloud.elnovik.treasure.domain.model.user.UserModel
import app.user.mapper.UserMapper
import io.reactivex.functions.Function

class UserResponseMapper<T : Any, R : Any>(val dataManager: InvitationRemoteSource) : Function<T, R> {

    override fun apply(t: T): R {
        // Precondition: t must be a UserResponse, or this cast throws ClassCastException.
        val response: UserResponse = t as UserResponse
        val mapper: UserMapper = dataManager.userMapper
        // cmat stays null on the model; kdf and emk are null whenever response.cmat is absent.
        // mkAvailable is true only when cmat and its mk are both non-null, so a missing cmat gives
        // false. The result is cast to R, so R must accept a UserModel.
        return UserModel(
            uuid = response.uuid,
            username = response.username,
            firstName = response.firstName,
            lastName = response.lastName,
            accountType = response.accountType,
            role = response.role,
            status = UserStatus(state = UserState.valueOf(response.status)),
            cmat = null,
            mfa = mapper.mfaMapper
                .toMfaModel(response.mfa),
            dateJoined = response.dateJoined,
            kdf = response.cmat?.kdf,
            emk = response.cmat?.emk,
            mkAvailable = response.cmat?.mk != null,
            secureUpload = response.secureUpload
        ) as R
    }
}
