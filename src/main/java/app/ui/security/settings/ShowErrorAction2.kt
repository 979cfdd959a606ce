/*
 * View callback that forwards its showError flag to setSecureUploadAllowed on the presenter's
 * current view; a null view makes it a no-op.
 */
package app.ui.security.settings

class ShowErrorAction2(private val dialogOwner: SecuritySettingsPresenter, private val showError: Boolean) :
    Function1<SecuritySettingsView, Unit> {
    override fun invoke(p1: SecuritySettingsView) {
        dialogOwner.view?.setSecureUploadAllowed(showError)
    }
}
