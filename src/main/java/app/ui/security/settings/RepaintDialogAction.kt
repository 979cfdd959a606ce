/*
 * View callback that triggers redraw on the presenter's current view whenever that view is
 * non-null.
 */
package app.ui.security.settings

class RepaintDialogAction(private val owner: SecuritySettingsPresenter) :
    Function1<SecuritySettingsView, Unit> {

    override fun invoke(p1: SecuritySettingsView) {
        owner.view?.redraw()
    }
}
