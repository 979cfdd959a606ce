/*
 * View action that runs only when both a storage and a path are given. It opens the storage on the
 * presenter's current view, then navigates to the path with the given navigation path, and it
 * ignores the view passed to it.
 */
package app.storage.providers

import cloud.elnovik.treasure.domain.model.storage.storage.NavigationPath
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel

class NavigateToPathAction(val owner: StorageProvidersPresenter,
                                  val storage: ProviderStorageModel?,
                                  val path: String?,
                                  val navigationPath: NavigationPath
) : (StorageView) -> Unit {

    override fun invoke(view: StorageView) {
        storage?.run {
            path?.run {
                owner.view?.openFile(storage)
                owner.view?.navigateToPath(path, storage, navigationPath)
            }
        }
    }

}
