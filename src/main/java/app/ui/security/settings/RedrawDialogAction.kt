/*
 * View callback that asks the presenter's current view, if one is attached, to redraw.
 */
package app.ui.security.settings

class RedrawDialogAction(private val owner: SecuritySettingsPresenter) :
    Function1<SecuritySettingsView, Unit> {

    override fun invoke(p1: SecuritySettingsView) {
        owner.view?.redraw()
    }
}
