/*
 * Given message data, returns cancelUpload for its destFolderUuid, which must be non-null or a
 * NullPointerException is thrown; without data returns null, which the handler completes.
 */
package app.storage.share.websocket

import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import io.reactivex.Completable
import java.util.concurrent.Callable

class MoveItemsTask(private val handler: MoveItemsHandler, private val message: TreasureWSMessage) : Callable<Completable?> {

    override fun call(): Completable? {
      return  with(message.data) {
            this?.run {
                handler.repository.cancelUpload(this.destFolderUuid!!)

            }
        }
    }
}
