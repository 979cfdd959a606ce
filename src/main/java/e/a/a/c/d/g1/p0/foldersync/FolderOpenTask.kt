/*
 * When the message carries data, refreshes the repository's storages and blocks the calling thread
 * until that finishes or rethrows its error.
 */
package e.a.a.c.d.g1.p0.foldersync

import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import io.reactivex.functions.Action

class FolderOpenTask(
    private val owner: FolderOpenAction,
    private val message: TreasureWSMessage
) : Action {

    override fun run() {
        message.data?.let {
            owner.repository.refreshStorages().blockingAwait()
        }
    }
}
