/*
 * Wraps TrashFolderTask for one websocket message; defer postpones the task, including its
 * blocking reset, until subscription and turns a null task result into completion.
 */
package app.storage.share.websocket

import app.storage.api.StorageService
import app.usecase.base.CompletableUseCase
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import io.reactivex.Completable

class TrashFolderHandler(
    val repository: StorageService,
) : CompletableUseCase<Any>() {

    override fun buildCompletable(input: Any): Completable {
        val handler = TrashFolderTask(this,
            input as TreasureWSMessage)

        return Completable.defer { handler.call() ?: Completable.complete() }
    }
}
