/*
 * Wraps SyncStorageRunnable in a Completable so that a websocket message refreshes the storages on
 * subscription; the TreasureWSMessage cast is checked while building.
 */
package app.sync

import app.storage.api.StorageService
import app.usecase.base.CompletableUseCase
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import io.reactivex.Completable

class SyncStorageUseCase(val repository: StorageService) : CompletableUseCase<Any?>() {
    override fun buildCompletable(params: Any?): Completable {
        params as TreasureWSMessage
        return Completable.fromAction(SyncStorageRunnable(this, params))
    }
}
