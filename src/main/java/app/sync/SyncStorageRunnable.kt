package app.sync

import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import io.reactivex.functions.Action

/**
 * Refreshes only when the socket message carries data; messages without data are ignored.
 */
class SyncStorageRunnable(private val owner: SyncStorageUseCase, private val message: TreasureWSMessage) : Action {
    override fun run() {
        if (message.data != null) {
            logEvent(owner.name, "SYNC_STORAGE")
            owner.repository.refreshStorages()
        }
    }
}
