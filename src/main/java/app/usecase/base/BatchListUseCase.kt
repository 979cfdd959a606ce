/*
 * Runs a list use case in chunks: buildSingle wraps a BatchResultsCallable, which calls buildBatch
 * once per chunk and passes the collected results to mergeResults.
 */
package app.usecase.base

import io.reactivex.Single

abstract class BatchListUseCase<T, Result, Params : BatchListUseCase.BatchListParams<T>> :
    SingleUseCase<ArrayList<Result>, Params>() {

    /**
     * Reset and filled by BatchResultsCallable while it holds a lock on this use case.
     */
    var results: ArrayList<Result> = ArrayList<Result>()

    override fun buildSingle(params: Params): Single<ArrayList<Result>> {
        return Single.fromCallable(BatchResultsCallable(this, params))
    }


    abstract fun buildBatch(items: List<T>, params: Params): Single<Result>

    /**
     * Combines the results of all batches into the final result.
     */
    abstract fun mergeResults(results: ArrayList<Result>): ArrayList<Result>

    open class BatchListParams<T> {
        var items: ArrayList<T>

        constructor(items: ArrayList<T> = arrayListOf()) {
            this.items = items
        }
    }
}
