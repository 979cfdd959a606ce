/*
 * Maps every folder in the message to an entity and caches the whole list in one cacheFolderItems
 * call; a null list skips caching, and a null element makes `!!` throw.
 */
package e.a.a.c.d.g1.p0.foldersync

import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import java.util.concurrent.Callable

class FoldersSaveCallable(
    private val owner: FoldersSaveAction,
    private val message: TreasureWSMessage
) : Callable<Unit?> {
    override fun call(): Unit? {
        return message.data?.folders?.map {
            it!!.toEntity()
        }?.let {
            owner.repository.cacheFolderItems(it)
        }
    }
}
