/*
 * Returns the repository's cancelUpload Completable for the message's destination folder uuid, or
 * null when data is missing; a null destFolderUuid throws NullPointerException.
 */
package app.storage.share.websocket

import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import io.reactivex.Completable
import java.util.concurrent.Callable

class MoveFolderTask(private val handler: MoveFolderHandler, private val message: TreasureWSMessage) : Callable<Completable?> {

    override fun call(): Completable? {
        return with(message.data) {
            this?.run {
                handler.repository.cancelUpload(this.destFolderUuid!!)
            }
        }
    }
}
