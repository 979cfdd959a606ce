/*
 * Does the chunked work for a BatchListUseCase: holding the use case's lock, it resets the shared
 * results, blocks on each chunk's buildBatch in order, then returns mergeResults.
 */
package app.usecase.base

import java.util.concurrent.Callable

class BatchResultsCallable<T, Result, Params : BatchListUseCase.BatchListParams<T>>(private val useCase: BatchListUseCase<T, Result, Params>, private val params: Params) : Callable<ArrayList<Result>> {
    private val batchCount = 100

    override fun call(): ArrayList<Result> {
        synchronized(useCase) {
            useCase.results = ArrayList()
            val items = params.items
            // Runs the items in consecutive chunks of batchCount and collects each chunk's result
            val count = (items.size % batchCount).let {
                if (it > 0) 1 else 0
            } + items.size / batchCount - 1
            // With 250 items count is 1+2-1=2, giving chunks [0,100), [100,200), [200,250); with
            // no items count is -1 and the loop is skipped.
            for (i in 0..count) {
                val startIndex = i * batchCount
                val endIndex = if (items.size < batchCount) items.size else if (items.size > batchCount * (i + 1)) batchCount * (i + 1) else items.size
                val list = items.subList(startIndex, endIndex)
                useCase.results.add(useCase.buildBatch(list, params).blockingGet())
            }
            return useCase.mergeResults(useCase.results)
        }
    }
}
