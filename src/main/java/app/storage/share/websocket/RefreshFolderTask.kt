/*
 * With message data, clears the repository cache immediately during call, before returning the
 * cancelUpload Completable for the data's folderUuid; null data returns null, null folderUuid
 * throws.
 */
package app.storage.share.websocket

import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import io.reactivex.Completable
import java.util.concurrent.Callable

class RefreshFolderTask(private val handler: FileUpsertAction, private val message: TreasureWSMessage) : Callable<Completable?> {
    override fun call(): Completable? {
        return with(message.data) {
            this?.run {
                handler.repository.clearCache()
                handler.repository.cancelUpload(this.folderUuid!!)
            }
        }
    }
}
