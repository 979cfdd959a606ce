package queue.repository

import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import io.reactivex.CompletableSource
import io.reactivex.functions.Function
import io.reactivex.internal.operators.completable.CompletableError

/**
 * Function for catching [Throwable] exception and converting it in [BaseExceptionModel],
 * wrapping it in [CompletableError].
 *
 * @return the converted [BaseExceptionModel] wrapped in [CompletableError].
 */
class CompletableErrorHandler<T, R> constructor(
    private val repository: BaseRepository
) : Function<Throwable, CompletableSource> {
    /**
     * The error is replaced, not recovered: subscribers still get onError, now carrying the mapped
     * model.
     */
    override fun apply(throwable: Throwable): CompletableSource {
        return throwable.let {
            val exceptionModel = repository.errorMapper.toExceptionModel(it)

            CompletableError(exceptionModel)
        }
    }
}
