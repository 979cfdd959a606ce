/*
 * With message data, calls markItemCopied on the file's entity synchronously, dropping any result;
 * null data returns null, a null file throws NullPointerException.
 */
package app.storage.share.websocket

import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import java.util.concurrent.Callable

class RemoveFileTask(private val handler: RemoveFileHandler, private val message: TreasureWSMessage) : Callable<Unit?> {
    override fun call(): Unit? {
        return with(message.data) {
            this?.run {
                handler.repository.markItemCopied(file!!.toEntity())
            }
        }
    }
}
