package cloud.elnovik.treasure.ui.main.settings.mfa.phone.presenter

/**
 * Progress while the typed code is checked; AuthorizeCallback hides it.
 */
class HideProgressAction(private val presenter: PhoneMfaConfirmationPresenter) : (PhoneMfaConfirmationView) -> Unit {
    override fun invoke(view: PhoneMfaConfirmationView) {
        presenter.view?.showProgress()
    }
}
