package referrals.invite

import app.auth.signup2.InputValidator

/**
 * Every call builds a new InputValidator.
 */
object AuthConfirmationInteractorFactory : Function0<InputValidator> {
    override fun invoke(): InputValidator {
        return InputValidator()
    }
}
