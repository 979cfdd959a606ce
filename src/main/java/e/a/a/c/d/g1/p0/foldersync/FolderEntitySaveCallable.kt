/*
 * Converts the message's folder to an entity and passes it to markItemCopied; no data skips this,
 * while data with a null folder makes `!!` throw.
 */
package e.a.a.c.d.g1.p0.foldersync

import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import java.util.concurrent.Callable

class FolderEntitySaveCallable(
    private val owner: FolderEntitySaveAction,
    private val message: TreasureWSMessage
) : Callable<Unit?> {

    override fun call(): Unit? {
        return message.data?.let {
            owner.repository.markItemCopied(it.folder!!.toEntity())
        }
    }
}
