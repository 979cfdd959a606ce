package app.usecase.base

import app.task.error.MaybeErrorObserver
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.error.base.CustomExceptionModel
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * Abstract class for SingleUseCase.
 * This interface represents a execution unit for single use cases.
 *
 * @param Result result of the single
 * @param Params parameters used to build the single
 */
abstract class SingleUseCase<Result, in Params> : UseCase() {

    /**
     * Builds an [Single] which will be used when executing the current [SingleUseCase].
     */
    abstract fun buildSingle(params: Params): Single<out Result>

    /**
     * Executes the current use case.
     * @param observer: The guest which will be listen to the single.
     * @param params: Parameters used to build/execute this use case.
     */
    open fun execute(observer: MaybeErrorObserver<*>, params: Params) {
        // Built on ioScheduler and delivered on mainScheduler, with error mapping applied last.
        buildSingle(params)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .onErrorResumeNext(SingleErrorMapper)
                .subscribe(observer as MaybeErrorObserver<Any?>)
        addDisposable(observer.disposable)
    }

    /**
     * Typed with Nothing so one object serves every Result. Non-domain errors are replaced by a
     * CustomExceptionModel built without the original throwable.
     */
    object SingleErrorMapper : Function<Throwable, SingleSource<Nothing>> {
        override fun apply(throwable: Throwable): SingleSource<Nothing> {
            // Every error's stack trace is printed before mapping, domain errors included.
            throwable.printStackTrace()
            return if (throwable is BaseExceptionModel) {
                Single.error(throwable)
            } else {
                Single.error(CustomExceptionModel())
            }
        }
    }

}
