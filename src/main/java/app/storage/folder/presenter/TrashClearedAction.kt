package app.storage.folder.presenter

/**
 * Tells the view the trash was cleared.
 */
class TrashClearedAction(
    private val presenter: FolderPresenter<*>,
) : (OptionsView) -> Unit {
    override fun invoke(view: OptionsView) {
        (presenter.view as? OptionsView)?.onTrashCleared()
    }
}
