/*
 * Sets the secure-upload switch from the first value of a refresh result; PresenterRefreshCallback
 * reports the paired error.
 */
package app.ui.security.settings

class ShowMkAvailableAction(
    private val callback: PresenterRefreshCallback,
    private val result: Pair<Boolean, Throwable?>
) :
    Function1<SecuritySettingsView, Unit> {
    override fun invoke(view: SecuritySettingsView) {
        callback.presenter.view?.setSecureUploadChecked(result.first)
    }
}
