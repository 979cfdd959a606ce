/*
 * Adapts both Maybe and Single callbacks to ErrorHandler: onSubscribe stores the Disposable,
 * BaseExceptionModel errors go to onError(BaseExceptionModel), other throwables are dropped, and
 * an empty completion does nothing.
 */
package app.task.error

import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import io.reactivex.MaybeObserver
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

/**
 * Also a SingleObserver, so the single use cases deliver to it.
 */
abstract class MaybeErrorObserver<T> : ErrorHandler(), MaybeObserver<T>, SingleObserver<T> {
    lateinit var disposable: Disposable

    override fun onError(throwable: Throwable) {
        when (throwable) {
            is BaseExceptionModel -> onError(throwable)
        }
    }

    override fun onSubscribe(disposable: Disposable) {
        this.disposable = disposable
    }

    override fun onComplete() {
    }
}
