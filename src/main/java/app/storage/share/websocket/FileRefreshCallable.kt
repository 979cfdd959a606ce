package app.storage.share.websocket

import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import java.util.concurrent.Callable

class FileRefreshCallable(
    private val owner: FileRefreshAction,
    private val message: TreasureWSMessage
) : Callable<Unit?> {
    override fun call(): Unit? {
        // No data means nothing is cached. Data with a null file makes `!!` throw, which fails the
        // Completable. The parent's cached listing is dropped (an added file has no row to update),
        // so the open list's reload asks the server.
        return message.data?.let {
            owner.repository.cacheFolderItem(it.file!!.toEntity())
            it.file!!.parentUuid?.let { parent -> owner.repository.cancelUpload(parent).blockingAwait() }
        }
    }
}
