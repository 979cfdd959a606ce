package referrals.invite

import app.auth.signup2.AuthConfirmationInteractor

/**
 * Every call builds a new AuthConfirmationInteractor.
 */
object AuthConfirmationInteractorFactory : Function0<AuthConfirmationInteractor> {
    override fun invoke(): AuthConfirmationInteractor {
        return AuthConfirmationInteractor()
    }
}
