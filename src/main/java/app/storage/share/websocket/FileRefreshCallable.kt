package app.storage.share.websocket

import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import java.util.concurrent.Callable

class FileRefreshCallable(
    private val owner: FileRefreshAction,
    private val message: TreasureWSMessage
) : Callable<Unit?> {
    override fun call(): Unit? {
        // No data means nothing is cached. Data with a null file makes `!!` throw, which fails the
        // Completable.
        return message.data?.let {
            owner.repository.cacheFolderItem(it.file!!.toEntity())
        }
    }
}
