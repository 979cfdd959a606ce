/*
 * Use case holding a StorageService repository, declared with the same constructor and base type
 * as the other websocket message actions.
 */
package e.a.a.c.d.g1.p0.foldersync

import app.storage.api.StorageService
import app.usecase.base.CompletableUseCase
import io.reactivex.Completable

class FolderNotImplementedAction(
    val repository: StorageService
) : CompletableUseCase<Any>() {

    override fun buildCompletable(params: Any): Completable {
        TODO("Not yet implemented")
    }

}
