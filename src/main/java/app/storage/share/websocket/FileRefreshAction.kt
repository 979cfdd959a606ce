/*
 * Casts params to a websocket message, throwing ClassCastException at build time for any other
 * type, and returns a Completable that runs FileRefreshCallable against this repository on each
 * subscribe.
 */
package app.storage.share.websocket

import app.storage.api.StorageService
import app.usecase.base.CompletableUseCase
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import io.reactivex.Completable

class FileRefreshAction(
    val repository: StorageService
) : CompletableUseCase<Any>() {

    override fun buildCompletable(params: Any): Completable {
        val message = params as TreasureWSMessage
        return Completable.fromCallable(FileRefreshCallable(this, message))
    }
}
