package app.storage.folder.presenter

/**
 * Tells the view the trash was cleared, reaching it through the error state's presenter.
 */
class TrashClearedAction(
    private val state: FolderPresenter.CopyErrorState,
) : (OptionsView) -> Unit {
    override fun invoke(view: OptionsView) {
        (state.presenter.view as? OptionsView)?.onTrashCleared()
    }
}
