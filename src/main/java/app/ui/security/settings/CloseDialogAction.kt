/*
 * View callback that asks the presenter's current view, when there is one, to close its dialog.
 */
package app.ui.security.settings

class CloseDialogAction(private val owner: SecuritySettingsPresenter) :
    Function1<SecuritySettingsView, Unit> {

    override fun invoke(p1: SecuritySettingsView) {
        owner.view?.closeDialog()
    }
}
