/*
 * Casts params to a websocket message, throwing ClassCastException at build time for any other
 * type, and returns a Completable that runs FolderDeleteTask against this repository on each
 * subscribe.
 */
package e.a.a.c.d.g1.p0.foldersync

import app.storage.api.StorageService
import app.usecase.base.CompletableUseCase
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import io.reactivex.Completable

class FolderDeleteAction(
    val repository: StorageService
) : CompletableUseCase<Any>() {

    override fun buildCompletable(params: Any): Completable {
        val message = params as TreasureWSMessage
        return Completable.fromAction(FolderDeleteTask(this, message))
    }
}
