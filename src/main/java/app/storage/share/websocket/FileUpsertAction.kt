/*
 * Builds the Completable lazily: each subscribe creates a RefreshFolderTask for the message and
 * subscribes to the Completable its call returns, completing at once when that result is null.
 */
package app.storage.share.websocket

import app.storage.api.StorageService
import app.usecase.base.CompletableUseCase
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import io.reactivex.Completable

class FileUpsertAction(
    val repository: StorageService
) : CompletableUseCase<Any>() {

    override fun buildCompletable(params: Any): Completable {
        val message = params as TreasureWSMessage
        return Completable.defer { RefreshFolderTask(this, message).call() ?: Completable.complete() }
    }
}
