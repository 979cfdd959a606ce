/*
 * Casts the fragment's presenter to TrashPresenter and copies the adapter snapshot, then passes
 * ClearItemSelectionAction to runWhenViewAttached.
 */
package app.ui.trash

import cloud.elnovik.treasure.ui.main.trash.TrashFragment

class TrashItemsLoader(
    private val trashFragment: TrashFragment,
) : Function0<
    Unit,
    > {
    override fun invoke() {
        val presenter = trashFragment.presenter as TrashPresenter
        val adapterList = trashFragment.folderAdapter.snapshot().toList()

        presenter.runWhenViewAttached(ClearItemSelectionAction(presenter))
    }
}
