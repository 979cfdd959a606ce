/*
 * Refreshes the storages when a websocket message arrives, and ignores messages whose data is
 * null.
 */
package app.sync

import app.common.util.Logger
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import io.reactivex.functions.Action

class SyncStorageRunnable(private val owner: SyncStorageUseCase, private val message: TreasureWSMessage) : Action {
    override fun run() {
        if (message.data != null) {
            Logger.log(owner.name, "SYNC_STORAGE")
            // blockingAwait holds the thread until the refresh ends and rethrows any error, so the
            // outer Completable finishes only after the refresh.
            owner.repository.refreshStorages().blockingAwait()
        }
    }
}
