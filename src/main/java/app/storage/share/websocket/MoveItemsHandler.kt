/*
 * Wraps MoveItemsTask for one websocket message in a deferred Completable; the message cast fails
 * at build time if input has another type, and null task results complete immediately.
 */
package app.storage.share.websocket

import app.storage.api.StorageService
import app.usecase.base.CompletableUseCase
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import io.reactivex.Completable

class MoveItemsHandler(
    val repository: StorageService,
) : CompletableUseCase<Any>() {

    override fun buildCompletable(input: Any): Completable {
        val handler = MoveItemsTask(this,
            input as TreasureWSMessage)

        return Completable.defer { handler.call() ?: Completable.complete() }
    }
}
