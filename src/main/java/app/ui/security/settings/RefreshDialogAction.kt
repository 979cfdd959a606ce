/*
 * View callback that makes the presenter's current view redraw, skipping the call when no view is
 * set.
 */
package app.ui.security.settings

class RefreshDialogAction(private val owner: SecuritySettingsPresenter) :
    Function1<SecuritySettingsView, Unit> {

    override fun invoke(p1: SecuritySettingsView) {
        owner.view?.redraw()
    }
}
