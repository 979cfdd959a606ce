package app.usecase.base

import io.reactivex.Completable

/**
 * Abstract class for a BatchUseCase.
 * This interface represents a execution unit for batch use cases.
 *
 * @param Params parameters holding the items to process
 */
abstract class BatchUseCase<T, Params : BatchUseCase.BatchParams<T>> : CompletableUseCase<Params>() {

    private val batchCount = 100

    protected abstract fun buildBatch(items: List<T>, params: Params): Completable

    /**
     * Builds an [Completable] which will be used when executing the current [CompletableUseCase].
     */
    override fun buildCompletable(params: Params): Completable {
        // The whole loop runs when the Completable is subscribed, so blocking happens on the
        // subscribing (io) thread, not the caller's.
        return Completable.fromCallable {
            // Processes the items in consecutive chunks of batchCount
            val count = (params.items.size % batchCount).let {
                if (it > 0) 1 else 0
            } + params.items.size / batchCount - 1
            for (i in 0..count)
                // Each chunk waits for the previous one to finish.
                buildBatch(params.items.subList(i * batchCount, if (params.items.size < batchCount) params.items.size else if (params.items.size > batchCount * (i + 1)) batchCount * (i + 1) else params.items.size), params)
                    .blockingAwait()
        }
    }
    open class BatchParams<T> {
        var items: List<T>

        constructor(items: List<T> = mutableListOf()) {
            this.items = items
        }
    }
}
