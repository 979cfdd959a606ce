/*
 * View callback that calls redraw on the presenter's current view, or does nothing without one.
 */
package app.ui.security.settings

class ResetDialogAction(private val owner: SecuritySettingsPresenter) :
    Function1<SecuritySettingsView, Unit> {

    override fun invoke(p1: SecuritySettingsView) {
        owner.view?.redraw()
    }
}
