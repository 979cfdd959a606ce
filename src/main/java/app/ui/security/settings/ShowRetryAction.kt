/*
 * Shows progress on the presenter's current view.
 */
package app.ui.security.settings

class ShowRetryAction(private val presenter: SecuritySettingsPresenter) :
    Function1<SecuritySettingsView, Unit> {
    override fun invoke(view: SecuritySettingsView) {
        presenter.view?.showProgress()
    }
}
