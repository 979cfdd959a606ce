/*
 * Action that opens the given secondary storage on the presenter's current view, ignoring the view
 * passed to it.
 */
package app.storage.providers

import cloud.elnovik.treasure.domain.model.storage.storage.SecondaryStorageModel

class ShowSecondaryStorageAction(val owner: StorageProvidersPresenter,
                                         val storage: SecondaryStorageModel
) : (StorageView) -> Unit {


    override fun invoke(view: StorageView) {
        owner.view?.openFile(storage)
    }

}
