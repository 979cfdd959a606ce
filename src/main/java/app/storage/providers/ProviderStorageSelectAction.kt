/*
 * Opens the captured provider storage through the presenter's current view, not the view passed to
 * invoke; skipped when presenter.view is null.
 */
package app.storage.providers

import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel

class ProviderStorageSelectAction(
    private val presenter: StorageProvidersPresenter,
    private val storage: ProviderStorageModel,
) : Function1<
    StorageView,
    Unit,
    > {
    override fun invoke(view: StorageView) {
        presenter.view?.openFile(storage)
    }
}
