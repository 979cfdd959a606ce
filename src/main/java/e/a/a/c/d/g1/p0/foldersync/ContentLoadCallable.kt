/*
 * When the message carries data, refreshes the repository's storages and blocks until that
 * finishes, so its error fails the outer Completable; without data it does nothing.
 */
package e.a.a.c.d.g1.p0.foldersync

import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import java.util.concurrent.Callable

class ContentLoadCallable(
    private val owner: ContentLoadAction,
    private val message: TreasureWSMessage
) : Callable<Any?> {

    override fun call(): Any? {
        return message.data?.let {
            owner.repository.refreshStorages().blockingAwait()
        }
    }
}
