/*
 * View callback that passes its loading flag to setSecureUploadChecked on the presenter's current
 * view, if any.
 */
package app.ui.security.settings

class SetLoadingAction(private val owner: SecuritySettingsPresenter, private val loading: Boolean) :
    Function1<SecuritySettingsView, Unit> {

    override fun invoke(p1: SecuritySettingsView) {
        owner.view?.setSecureUploadChecked(loading)
    }
}
