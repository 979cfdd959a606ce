/*
 * Adapts RxJava completable callbacks to ErrorHandler: onSubscribe keeps the Disposable, and only
 * BaseExceptionModel errors reach onError(BaseExceptionModel), while any other throwable is
 * dropped.
 */
package app.task.error

import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable

abstract class CompletableErrorObserver : ErrorHandler(), CompletableObserver {
    lateinit var disposable: Disposable

    override fun onError(throwable: Throwable) {
        when (throwable) {
            is BaseExceptionModel -> onError(throwable)
        }
    }

    override fun onSubscribe(disposable: Disposable) {
        this.disposable = disposable
    }
}
