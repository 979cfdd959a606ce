/*
 * Forwards enabled to setSecureEnabled on the presenter's view.
 */
package app.storage.folder.presenter

class SetSecureEnabledAction(
    private val presenter: FolderPresenter<*>,
    private val enabled: Boolean
) : (OptionsView) -> Unit {
    override fun invoke(view: OptionsView) {
        (presenter.view as? OptionsView)?.setSecureEnabled(enabled)
    }
}
