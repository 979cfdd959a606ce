package app.storage.folder.presenter

/**
 * Forwards enabled to setSecureEnabled on the presenter's view.
 */
class SetMoveEnabledAction(
    private val presenter: FolderPresenter<*>,
    private val enabled: Boolean
) : (OptionsView) -> Unit {
    override fun invoke(view: OptionsView) {
        (presenter.view as? OptionsView)?.setSecureEnabled(enabled)
    }
}
