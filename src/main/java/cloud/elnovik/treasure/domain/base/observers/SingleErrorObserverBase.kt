/*
 * Maps MaybeErrorObserver's callbacks to onResult and onFailure. Subclasses must handle the value;
 * handling failures is optional.
 */
package cloud.elnovik.treasure.domain.base.observers

import app.task.error.MaybeErrorObserver
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel

/**
 * A MaybeErrorObserver whose callbacks are named onResult and onFailure.
 */
abstract class SingleErrorObserverBase<T> : MaybeErrorObserver<T>() {
    abstract fun onResult(value: T)

    open fun onFailure(exception: BaseExceptionModel) {}

    /**
     * The value is typed T & Any, so onResult never gets null from here.
     */
    override fun onSuccess(value: T & Any) = onResult(value)

    override fun onError(exception: BaseExceptionModel) = onFailure(exception)
}
