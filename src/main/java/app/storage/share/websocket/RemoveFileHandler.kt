/*
 * Runs RemoveFileTask through fromCallable: the task executes on each subscription, its return
 * value is ignored, and any exception it throws is delivered as the Completable's error.
 */
package app.storage.share.websocket

import app.storage.api.StorageService
import app.usecase.base.CompletableUseCase
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import io.reactivex.Completable

class RemoveFileHandler(
    val repository: StorageService,
) : CompletableUseCase<Any>() {

    override fun buildCompletable(input: Any): Completable {
        val handler = RemoveFileTask(this,
            input as TreasureWSMessage)

        return Completable.fromCallable(handler)
    }
}
