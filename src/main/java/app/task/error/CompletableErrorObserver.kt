package app.task.error

import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable

abstract class CompletableErrorObserver : ErrorHandler(), CompletableObserver {
    private var d: Disposable? = null

    /**
     * Only BaseExceptionModel reaches handleError; any other throwable stops here without being
     * reported.
     */
    override fun onError(throwable: Throwable) {
        when (throwable) {
            is BaseExceptionModel -> handleError(throwable)
        }
    }

    override fun onSubscribe(disposable: Disposable) {
        d = disposable
    }
}
