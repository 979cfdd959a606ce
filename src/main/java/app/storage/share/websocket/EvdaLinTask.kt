/*
 * When the message has data, returns the repository's refreshStorages Completable without
 * subscribing to it; with null data returns null, which the handler treats as done.
 */
package app.storage.share.websocket

import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import io.reactivex.Completable
import java.util.concurrent.Callable

class EvdaLinTask(private val handler: EvdaLinHandler, private val message : TreasureWSMessage) : Callable<Completable?> {
    override fun call(): Completable? {
        return with(message.data) {
            this?.run {
                handler.repository.refreshStorages()
            }
        }
    }
}
