/*
 * Hides progress on the view reached through the callback's presenter, not on the view passed in.
 */
package app.ui.security.settings

class ShowErrorAction(private val callback: PresenterRefreshCallback) :
    Function1<SecuritySettingsView, Unit> {
    override fun invoke(view: SecuritySettingsView) {
        callback.presenter.view?.hideProgress()
    }
}
