package app.usecase.base

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * This class represents an execution unit for different use cases (this means any use case
 * in the application should implement this contract).
 *
 * Execute `UseCases` instances within a separated thread.
 */
abstract class UseCase {

    /**
     * Scheduler that runs the task passed for execution
     */
    protected open val ioScheduler: Scheduler
        get() = Schedulers.io()

    /**
     * Scheduler that wraps the task result and notifies
     * the caller
     */
    protected val mainScheduler: Scheduler
        get() = AndroidSchedulers.mainThread()

    /**
     * Holds every subscription started through addDisposable, so all of this use case's work
     * shares one container.
     */
    val disposables = CompositeDisposable()

    /**
     * Resolved on the instance, so it defaults to the concrete subclass's simple name rather than
     * "UseCase".
     */
    var name: String = this.javaClass.simpleName

    /**
     * Adds the given [Disposable] to the disposables held by this use case.
     */
    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }
}
