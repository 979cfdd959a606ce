/*
 * With message data present, marks the file's entity deleted during call, then returns the
 * FAVORITES reset Completable; null data yields null, and a null file throws NullPointerException.
 */
package app.storage.share.websocket

import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import io.reactivex.Completable
import java.util.concurrent.Callable

class FavoriteFileTask(private val handler: FavoriteFileHandler, private val message: TreasureWSMessage) : Callable<Completable?> {
    override fun call(): Completable? {
        return with(message.data) {
            this?.run {
                handler.repository.markItemDeleted(file!!.toEntity())
                handler.repository.resetStorage("FAVORITES")
            }
        }
    }
}
