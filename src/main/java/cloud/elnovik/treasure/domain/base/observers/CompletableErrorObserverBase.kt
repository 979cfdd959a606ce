/*
 * Maps CompletableErrorObserver's callbacks to onCompleted and onFailure. Subclasses must handle
 * completion; handling failures is optional.
 */
package cloud.elnovik.treasure.domain.base.observers

import app.task.error.CompletableErrorObserver
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel

/**
 * A CompletableErrorObserver whose callbacks are named onCompleted and onFailure.
 */
abstract class CompletableErrorObserverBase : CompletableErrorObserver() {
    abstract fun onCompleted()

    /**
     * Empty by default, so an error is ignored unless a subclass overrides this.
     */
    open fun onFailure(exception: BaseExceptionModel) {}

    override fun onComplete() = onCompleted()

    override fun onError(exception: BaseExceptionModel) = onFailure(exception)
}
