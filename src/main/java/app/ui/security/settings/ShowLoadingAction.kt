/*
 * Shows the loading state on the presenter's current view.
 */
package app.ui.security.settings

class ShowLoadingAction(private val presenter: SecuritySettingsPresenter) :
    Function1<SecuritySettingsView, Unit> {
    override fun invoke(view: SecuritySettingsView) {
        presenter.view?.showLoading()
    }
}
