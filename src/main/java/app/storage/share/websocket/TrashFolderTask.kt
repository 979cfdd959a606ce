/*
 * With data, waits on the TRASH storage reset, blocking the thread, then returns cancelUpload for
 * the folderUuid; null data returns null, a null folderUuid throws NullPointerException.
 */
package app.storage.share.websocket

import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import io.reactivex.Completable
import java.util.concurrent.Callable

class TrashFolderTask(private val handler: TrashFolderHandler, private val message : TreasureWSMessage) : Callable<Completable?> {
    override fun call(): Completable? {
        return with(message.data) {
            this?.run {
                handler.repository.resetStorage("TRASH").blockingAwait()
                handler.repository.cancelUpload(this.folderUuid!!)
            }
        }
    }
}
