/*
 * Refreshes the repository's storages and blocks until that finishes, but only when the message
 * has both data and a folder; missing either skips the refresh.
 */
package e.a.a.c.d.g1.p0.foldersync

import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import java.util.concurrent.Callable

class FolderLoadCallable(
    private val owner: FolderLoadAction,
    private val message: TreasureWSMessage
) : Callable<Any?> {

    override fun call(): Any? {
        return message.data?.folder?.let {
            owner.repository.refreshStorages().blockingAwait()
        }
    }
}
