/*
 * When the message has data, passes its folder uuid to the repository's cancelUpload; a null uuid
 * makes `!!` throw, failing the Completable.
 */
package e.a.a.c.d.g1.p0.foldersync

import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import io.reactivex.functions.Action

class FolderDeleteTask(
    private val owner: FolderDeleteAction,
    private val message: TreasureWSMessage
) : Action {

    override fun run() {
        message.data?.let {
            owner.repository.cancelUpload(it.folderUuid!!)
        }
    }
}
