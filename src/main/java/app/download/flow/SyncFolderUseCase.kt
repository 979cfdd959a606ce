/*
 * Completable use case that checks whether the sync folder is empty, then lets SyncStatusMapper
 * decide whether any further work runs.
 */
package app.download.flow

import app.storage.api.StorageService
import app.sync.folders.SyncFolderStore
import app.usecase.base.CompletableUseCase
import io.reactivex.Completable

class SyncFolderUseCase(
    val syncFolderRepository: SyncFolderStore,
    val storageRepository: StorageService
) : CompletableUseCase<Void?>() {
    override fun buildCompletable(params: Void?): Completable {
        return syncFolderRepository.isSyncFolderEmpty()
            .flatMapCompletable(SyncStatusMapper(this))
    }
}
