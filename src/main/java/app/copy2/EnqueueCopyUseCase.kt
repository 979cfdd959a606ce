/*
 * Builds a Completable that queues a copy operation. params must be a CopyEntity, or the cast
 * throws when the Completable is built.
 */
package app.copy2

import app.copy3.CopyRepository
import app.usecase.base.CompletableUseCase
import cloud.elnovik.treasure.data.models.storage.operation.CopyEntity
import io.reactivex.rxkotlin.toCompletable
import javax.inject.Inject

class EnqueueCopyUseCase @Inject constructor(
    val copyRepository: CopyRepository
) : CompletableUseCase<Any?>() {
    override fun buildCompletable(params: Any?) =
        EnqueueCopyTask(this, params as CopyEntity).toCompletable()
}
