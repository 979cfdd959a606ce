package app.task.error

import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import io.reactivex.Observer
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

/**
 * Also an Observer, so the observable use cases deliver to it: each item goes to onNext, which
 * passes it to onSuccess unless overridden.
 */
open class SingleErrorObserver<T> : ErrorHandler(), SingleObserver<T>, Observer<T> {
    lateinit var disposable: Disposable

    /**
     * Every error is printed first, but only a BaseExceptionModel is passed on to handleError.
     */
    override fun onError(throwable: Throwable) {
        throwable.printStackTrace()
        when (throwable) {
            is BaseExceptionModel -> onError(throwable)
        }
    }

    override fun onSubscribe(disposable: Disposable) {
        this.disposable = disposable
    }

    override fun onNext(data: T & Any) = onSuccess(data)

    override fun onComplete() {
    }

    override fun onSuccess(data: T & Any) {
        throw NullPointerException()
    }
}
