package queue.repository

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * Function for catching [Throwable] exception and converting it in [BaseExceptionModel],
 * wrapping it in an error [Single].
 *
 * @param T the type of the item of the single.
 *
 * @return a [Single] failing with the converted [BaseExceptionModel].
 */
class SingleErrorHandler<T, R> constructor(
    private val repository: BaseRepository
) : Function<Throwable, SingleSource<T>> {
    /**
     * Subscribers receive only the mapped model as the error.
     */
    override fun apply(throwable: Throwable): Single<T> {
        return throwable.let {
            // The original exception is printed before mapping, because the mapped model replaces
            // it downstream.
            it.printStackTrace()
            val exceptionModel = repository.errorMapper.toExceptionModel(it)

            Single.error<T>(exceptionModel)
        }
    }
}
