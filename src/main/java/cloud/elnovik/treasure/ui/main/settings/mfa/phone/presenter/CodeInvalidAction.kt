package cloud.elnovik.treasure.ui.main.settings.mfa.phone.presenter

/**
 * Continue with no code typed: asks for the code.
 */
class CodeInvalidAction(private val presenter: PhoneMfaConfirmationPresenter) : (PhoneMfaConfirmationView) -> Unit {
    override fun invoke(view: PhoneMfaConfirmationView) {
        presenter.view?.showCodeInvalid()
    }
}
