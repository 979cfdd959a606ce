/*
 * Sets master-key availability on the presenter's current view from the stored flag.
 */
package app.ui.security.settings

class ShowMkAction(private val presenter: SecuritySettingsPresenter, private val enabled: Boolean) :
    Function1<SecuritySettingsView, Unit> {
    override fun invoke(view: SecuritySettingsView) {
        presenter.view?.setMkAvailable(enabled)
    }
}
