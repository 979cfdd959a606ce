/*
 * Turns a folder's tick state into adding it to or removing it from the stored sync folders.
 */
package cloud.elnovik.treasure.domain.useCase.storage.settings

import app.sync.folders.SyncFolderStore
import app.usecase.base.CompletableUseCase
import cloud.elnovik.treasure.domain.model.sync_folder.BaseSyncFolderModel
import io.reactivex.Completable

/**
 * Adds a device folder to the synced folders when ticked, removes it when unticked.
 */
class ChangeSyncFolderStateUseCase(private val syncFolderRepository: SyncFolderStore) :
    CompletableUseCase<ChangeSyncFolderStateUseCase.SyncFolderStateParams>() {

    /**
     * fromAction runs the store call only on subscription and passes any exception it throws to
     * onError. Only folder.path reaches the store; the folder's name is not used.
     */
    override fun buildCompletable(params: SyncFolderStateParams): Completable = Completable.fromAction {
        if (params.checked) {
            syncFolderRepository.addFolder(params.folder.path)
        } else {
            syncFolderRepository.removeFolder(params.folder.path)
        }
    }

    class SyncFolderStateParams(val checked: Boolean, val folder: BaseSyncFolderModel)
}
