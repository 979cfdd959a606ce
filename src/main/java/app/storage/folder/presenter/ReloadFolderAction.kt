package app.storage.folder.presenter

/**
 * Asks the view to refresh the folder through the presenter's view.
 */
class ReloadFolderAction(
    private val presenter: FolderPresenter<*>,
) : (OptionsView) -> Unit {
    override fun invoke(view: OptionsView) {
        (presenter.view as? OptionsView)?.refreshFolder()
    }
}
