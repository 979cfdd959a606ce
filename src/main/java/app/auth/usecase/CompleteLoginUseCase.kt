/*
 * Completes a login for a SecurityUserModel. On subscription the Single runs SignInCallable, which
 * unlocks the user, maps failures and saves the session. The params argument must be a Params, or
 * the cast throws ClassCastException.
 */
package app.auth.usecase

import app.auth.repository.AuthRepository
import app.credentials.CredentialsRepository
import app.usecase.base.SingleUseCase
import cloud.elnovik.treasure.domain.model.auth.security.SecurityUserModel
import cloud.elnovik.treasure.domain.model.user.UserModel
import io.reactivex.Single

class CompleteLoginUseCase(
    val authRepository: AuthRepository,
    val credentialsRepository: CredentialsRepository
) : SingleUseCase<Any?, Any>() {
    override fun buildSingle(params: Any): Single<UserModel> {
        val p = params as Params
        return Single.fromCallable(SignInCallable(this, p))
    }

    data class Params(val model: SecurityUserModel)
}
