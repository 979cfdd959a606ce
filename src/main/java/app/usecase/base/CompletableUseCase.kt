package app.usecase.base

import app.task.error.CompletableErrorObserver
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.error.base.CustomExceptionModel
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/**
 * Abstract class for a CompletableUseCase.
 * This interface represents a execution unit for completable/results use cases.
 *
 * @param Params parameters used to build the completable
 */
abstract class CompletableUseCase<in Params> : UseCase() {


    /**
     * Builds an [Completable] which will be used when executing the current [CompletableUseCase].
     */
    protected abstract fun buildCompletable(params: Params): Completable

    /**
     * Executes the current use case.
     * @param observer: The guest which will be listen to the completable.
     * @param params: Parameters used to build/execute this use case.
     */
    fun execute(observer: CompletableErrorObserver, params: Params) {
        // Work runs on ioScheduler and is delivered on mainScheduler. The mapper sits after
        // observeOn, so the observer only ever sees a BaseExceptionModel.
        buildCompletable(params)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .onErrorResumeNext(CompletableErrorMapper::apply)
                .subscribe(observer)
        // The observer's disposable is kept with this use case's subscriptions.
        addDisposable(observer.disposable)
    }

    /**
     * Executes the current use case without an observer; errors are ignored.
     * @param params: Parameters used to build/execute this use case.
     */
    fun run(params: Params) {
        // Errors become completion before subscribing. The bare subscribe() has no error handler,
        // so an error reaching it would go to RxJava's global error handler.
        val disposable =
                buildCompletable(params)
                        .onErrorComplete()
                        .subscribeOn(ioScheduler)
                        .observeOn(mainScheduler)
                        .subscribe()
        addDisposable(disposable)
    }


    /**
     * Keeps BaseExceptionModel errors as they are. Any other throwable becomes a new
     * CustomExceptionModel and is not passed on.
     */
    private object CompletableErrorMapper : Function<Throwable, CompletableSource> {

        override fun apply(throwable: Throwable): CompletableSource {
            return if (throwable is BaseExceptionModel) {
                Completable.error(throwable)
            } else {
                Completable.error(CustomExceptionModel())
            }
        }

    }

}
