/*
 * Shows the credentials-cleared state on the presenter's current view, not on the view passed in.
 */
package app.ui.security.settings

class ShowCredentialsClearedAction(private val presenter: SecuritySettingsPresenter) :
    Function1<SecuritySettingsView, Unit> {
    override fun invoke(view: SecuritySettingsView) {
        presenter.view?.showCredentialsCleared()
    }
}
