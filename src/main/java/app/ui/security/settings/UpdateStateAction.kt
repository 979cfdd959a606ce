package app.ui.security.settings

class UpdateStateAction(private val owner: SecuritySettingsPresenter, private val enabled: Boolean) :
    Function1<SecuritySettingsView, Unit> {

    override fun invoke(p1: SecuritySettingsView) {
        // The first button flag is always true; the second is the inverse of enabled.
        owner.view?.setButtonsEnabled(true, !enabled)
        owner.view?.setBiometricEnabled(enabled)
    }
}
