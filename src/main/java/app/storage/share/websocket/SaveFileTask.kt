/*
 * Calls markItemMoved synchronously on the message file's entity when data exists, discarding any
 * result; null data does nothing, and a null file throws NullPointerException.
 */
package app.storage.share.websocket

import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import java.util.concurrent.Callable

class SaveFileTask(private val handler: SaveFileHandler, private val message: TreasureWSMessage) : Callable<Unit?> {
    override fun call(): Unit? {
        return with(message.data) {
            this?.run {
                handler.repository.markItemMoved(file!!.toEntity())
            }
        }
    }
}
