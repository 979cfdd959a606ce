/*
 * View callback that calls setButtonsEnabled(false, !enabled) on the presenter's current view,
 * doing nothing while that view is null.
 */
package app.ui.security.settings

class DisableStateAction(private val owner: SecuritySettingsPresenter, private val enabled: Boolean) :
    Function1<SecuritySettingsView, Unit> {

    override fun invoke(p1: SecuritySettingsView) {
        owner.view?.setButtonsEnabled(false, !enabled)
    }
}
