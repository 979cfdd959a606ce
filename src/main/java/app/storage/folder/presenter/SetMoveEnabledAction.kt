package app.storage.folder.presenter

/**
 * Forwards enabled to setSecureEnabled through the move state's presenter.
 */
class SetMoveEnabledAction(
    private val state: FolderPresenter.MoveState,
    private val enabled: Boolean
) : (OptionsView) -> Unit {
    override fun invoke(view: OptionsView) {
        (state.presenter.view as? OptionsView)?.setSecureEnabled(enabled)
    }
}
