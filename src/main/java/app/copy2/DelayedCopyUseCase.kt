/*
 * Builds a Completable that, once subscribed, schedules a delayed check that drops the given
 * CopyEntity from the copy queue when it has no completed match.
 */
package app.copy2

import app.copy3.CopyRepository
import app.usecase.base.CompletableUseCase
import cloud.elnovik.treasure.data.models.storage.operation.CopyEntity
import io.reactivex.Completable

class DelayedCopyUseCase(val copyRepository: CopyRepository) : CompletableUseCase<Any?>() {
    override fun buildCompletable(params: Any?): Completable {
        // The cast to CopyEntity happens while building, not on subscription.
        return Completable.fromCallable(DelayedCopyCallable(this, params as CopyEntity))
    }
}
