/*
 * Feeds a websocket message to MoveFolderTask and defers the task until subscription, so each
 * subscribe calls it again; a null result is treated as immediate completion.
 */
package app.storage.share.websocket

import app.storage.api.StorageService
import app.usecase.base.CompletableUseCase
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import io.reactivex.Completable

class MoveFolderHandler(
    val repository: StorageService,
) : CompletableUseCase<Any>() {

    override fun buildCompletable(input: Any): Completable {
        val handler = MoveFolderTask(this,
            input as TreasureWSMessage)

        return Completable.defer { handler.call() ?: Completable.complete() }
    }
}
