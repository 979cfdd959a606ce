/*
 * Sets the MFA switch on the presenter's current view to the stored flag.
 */
package app.ui.security.settings

class ShowMfaEnabledAction(private val presenter: SecuritySettingsPresenter, private val enabled: Boolean) :
    Function1<SecuritySettingsView, Unit> {
    override fun invoke(view: SecuritySettingsView) {
        presenter.view?.setMfaEnabled(enabled)
    }
}
