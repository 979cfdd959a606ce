/*
 * Runs FavoriteFileTask for a websocket message: the cast happens when the Completable is built,
 * while the task runs inside defer on subscription, a null result completing at once.
 */
package app.storage.share.websocket

import app.storage.api.StorageService
import app.usecase.base.CompletableUseCase
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import io.reactivex.Completable

class FavoriteFileHandler(
    val repository: StorageService,
) : CompletableUseCase<Any>() {

    override fun buildCompletable(input: Any): Completable {
        val handler = FavoriteFileTask(this,
            input as TreasureWSMessage)

        return Completable.defer { handler.call() ?: Completable.complete() }
    }
}
