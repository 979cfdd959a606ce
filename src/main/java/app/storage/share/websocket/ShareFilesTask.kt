/*
 * The SHARE_FILES message type refreshes storages, while any other type with data resets the
 * SHARES storage and then deletes the file's parent storage.
 */
package app.storage.share.websocket

import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessageType
import io.reactivex.Completable
import java.util.concurrent.Callable

class ShareFilesTask(private val handler: ShareFilesHandler, private val message : TreasureWSMessage) : Callable<Completable?> {
    override fun call(): Completable? {
        // Matches by comparing the message's type string with SHARE_FILES.toString().
        if(message.type == TreasureWSMessageType.SHARE_FILES.toString()) {
            return handler.repository.refreshStorages()
        } else {
            return with (message.data) {
                this?.run {
                    // Blocks the calling thread until the reset finishes, so deletion starts only
                    // afterwards; a reset error is thrown out of call.
                    handler.repository.resetStorage("SHARES").blockingAwait()
                    handler.repository.deleteStorage(this.file!!.parentUuid!!)
                }
            }
        }
    }
}
