/*
 * A function object that hides progress on the presenter's attached view, if any.
 */
package app.storage.providers

class StorageViewAction(private val presenter: StorageProvidersPresenter) : (StorageView) -> Unit {
    override fun invoke(view: StorageView) {
        presenter.view?.hideProgress()
    }
}
