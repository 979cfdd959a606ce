/*
 * Emits a SecurityMode by passing credentialsRepository.hasCredentials() through
 * BiometricStatusMapper, which reads repository and authRepository through this instance.
 */
package app.download.flow

import app.auth.repository.AuthRepository
import app.credentials.CredentialsRepository
import app.usecase.base.SingleUseCase
import io.reactivex.Single

class BiometricStatusUseCase(
    val credentialsRepository: CredentialsRepository,
    val authRepository: AuthRepository,
    val repository: CredentialsRepository
) : SingleUseCase<SecurityMode, Void?>() {


    override fun buildSingle(param: Void?): Single<SecurityMode> {
        return credentialsRepository.hasCredentials()
            .map(BiometricStatusMapper(this))
    }
}
