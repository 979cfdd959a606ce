package app.storage.folder.presenter

/**
 * Asks the view to refresh the folder, reaching it through the progress state's presenter.
 */
class ReloadFolderAction(
    private val state: FolderPresenter.CopyProgressState,
) : (OptionsView) -> Unit {
    override fun invoke(view: OptionsView) {
        (state.presenter.view as? OptionsView)?.refreshFolder()
    }
}
