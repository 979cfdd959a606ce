/*
 * Cancels a load by id, returning the repository's cancel completable as this use case's result.
 */
package app.files.usecase

import app.data.load.impl.LoadRepository
import app.usecase.base.CompletableUseCase
import io.reactivex.Completable

class FileDownloadUseCase constructor(
        private val downloadFileRepository: LoadRepository
        ) : CompletableUseCase<Any?>() {

    override fun buildCompletable(params: Any?): Completable {
        // Params of any other type throw a ClassCastException here.
        params as Params
        return downloadFileRepository.cancelLoadAsync(params.id)
    }

    data class Params(
        val id: Long
    )
}
