/*
 * Action that shows favorites on the presenter's current view.
 */
package app.storage.providers

class ShowHomeAction(val owner: StorageProvidersPresenter) : (StorageView) -> Unit {

    override fun invoke(view: StorageView) {
        owner.view?.showFavorites()
    }

}
