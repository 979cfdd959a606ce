package app.ui.trash

import cloud.elnovik.treasure.ui.main.trash.TrashFragment

class TrashItemsLoader(
    private val trashFragment: TrashFragment,
) : Function0<
    Unit,
    > {
    override fun invoke() {
        val presenter: TrashPresenter = trashFragment.presenter
        val adapterList = trashFragment.folderAdapter.currentList.toList()

        // Clears the item selection, and only once a view is attached.
        presenter.runWhenViewAttached(ClearItemSelectionAction(presenter))
    }
}
