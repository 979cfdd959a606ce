/*
 * Gives repositories a shared base: a DataManager for token lookups, lazily built error mappers,
 * and Rx extensions that send stream errors through handlers that map them with errorMapper and
 * emit them again as errors.
 */
package queue.repository

import app.crypto.DataManager
import cloud.elnovik.treasure.data.mappers.ErrorBoxMapper
import cloud.elnovik.treasure.data.mappers.ErrorMapper
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single
import io.reactivex.SingleSource

abstract class BaseRepository constructor(
    val dataManager: DataManager
) {

    protected val className = this.javaClass.simpleName

    val errorMapper: ErrorMapper by lazy { ErrorMapper() }

    val errorBoxMapper: ErrorBoxMapper by lazy { ErrorBoxMapper() }

    /**
     * Read from the DataManager on each access, so it follows the current token info; getToken
     * returns the same value.
     */
    val userId: String
        get() = dataManager.getTokenInfo()

    fun Completable.withCompletableErrorHandling(): Completable {
        return this.onErrorResumeNext(
            CompletableErrorHandler<Throwable, CompletableSource>(this@BaseRepository)
        )
    }

    fun <T> Single<T>.withSingleErrorHandling(): Single<T> {
        return this.onErrorResumeNext(
            SingleErrorHandler<T, SingleSource<T>>(this@BaseRepository)
        )
    }

    // transfers
    fun getToken(): String = dataManager.getTokenInfo()
}
