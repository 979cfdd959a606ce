package cloud.elnovik.treasure.domain.base.observers

import app.task.error.SingleErrorObserver
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel

/**
 * A SingleErrorObserver (an Observer of every item) whose callbacks are named onEvent and onFailure.
 */
abstract class ObservableErrorObserverBase<T> : SingleErrorObserver<T>() {
    abstract fun onEvent(value: T)

    open fun onFailure(exception: BaseExceptionModel) {}

    override fun onNext(data: T & Any) = onEvent(data)

    override fun onError(exception: BaseExceptionModel) = onFailure(exception)
}
