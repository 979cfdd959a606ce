package app.usecase.base

import app.task.error.SingleErrorObserver
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.error.base.CustomExceptionModel
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * Abstract class for ObservableUseCase.
 * This interface represents a execution unit for the different use cases (this means any use case
 * in the application should implement this contract).
 *
 * @param Result results emitted by the observable
 * @param Params parameters used to build the observable
 */
abstract class ObservableUseCase<Result, in Params> : UseCase() {

    /**
     * Builds an [Observable] which will be used when executing the current [ObservableUseCase].
     */
    protected abstract fun buildObservable(params: Params): Observable<out Result>

    /**
     * Same pipeline as the other use cases: build on ioScheduler, deliver on mainScheduler, map
     * errors last so the observer only receives BaseExceptionModel.
     */
    fun execute(observer: SingleErrorObserver<*>, params: Params) {
        buildObservable(params)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .onErrorResumeNext(ObservableErrorMapper)
                .subscribe(observer as SingleErrorObserver<Any?>)
        addDisposable(observer.disposable)
    }

    /**
     * Typed with Nothing so this one object fits any Result type.
     */
    private object ObservableErrorMapper : Function<Throwable, ObservableSource<Nothing>> {

        override fun apply(throwable: Throwable): ObservableSource<Nothing> {
            return if (throwable is BaseExceptionModel) {
                // Domain errors pass through unchanged; anything else becomes a fresh
                // CustomExceptionModel.
                Observable.error(throwable)
            } else {
                Observable.error(CustomExceptionModel())
            }
        }

    }

}
