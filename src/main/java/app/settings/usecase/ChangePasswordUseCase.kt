package app.settings.usecase

import app.auth.repository.AuthRepository
import app.user.mapping.MfaRepository
import app.usecase.base.SingleUseCase
import io.reactivex.Single

/**
 * Wraps the user's keys (kept with the stored user) under the new password and sends them with its
 * hash. Emits whether biometric credentials were stored, and so are now cleared.
 */
class ChangePasswordUseCase(
    private val repository: MfaRepository,
    @Suppress("UNUSED_PARAMETER") authRepository: AuthRepository
) : SingleUseCase<Boolean, ChangePasswordUseCase.ChangePasswordParams>() {

    override fun buildSingle(params: ChangePasswordParams): Single<Boolean> =
        repository.getUser2().flatMap { user ->
            val cmat = user.cmat!!
            repository.enableSecurityKeys(user.username, params.password,
                cmat.privateRsa, cmat.publicRsa, cmat.mk)
        }

    class ChangePasswordParams(val password: String)
}
