package cloud.elnovik.treasure.ui.main.settings.mfa.phone.presenter

/**
 * Progress while a new code is asked for; SendCodeCallback hides it.
 */
class CodeSentAction(private val presenter: PhoneMfaConfirmationPresenter) : (PhoneMfaConfirmationView) -> Unit {
    override fun invoke(view: PhoneMfaConfirmationView) {
        presenter.view?.showProgress()
    }
}
