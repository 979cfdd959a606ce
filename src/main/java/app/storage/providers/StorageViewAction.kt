package app.storage.providers

class StorageViewAction(private val vCallback: StorageProvidersPresenter.ProviderSaveObserver) : (StorageView) -> Unit {
    override fun invoke(view: StorageView) {
        // The view argument is not used; progress is hidden on the presenter's current view, if
        // any.
        vCallback.presenter.view?.hideProgress()
    }
}
