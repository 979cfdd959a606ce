package app.task.error

import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

open class SingleErrorObserver<T> : ErrorHandler(), SingleObserver<T> {
    private var d: Disposable? = null

    /**
     * Every error is printed first, but only a BaseExceptionModel is passed on to handleError.
     */
    override fun onError(throwable: Throwable) {
        throwable.printStackTrace()
        when (throwable) {
            is BaseExceptionModel -> handleError(throwable)
        }
    }

    override fun onSubscribe(disposable: Disposable) {
        d = disposable
    }

    override fun onSuccess(data: T) {
        throw NullPointerException()
    }
}
