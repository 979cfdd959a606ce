/*
 * Wraps the repository call in a Completable built from DownloadFilesCallable, so nothing runs
 * until subscription. An exception from removeItems then reaches subscribers as the Completable's
 * error instead of being thrown to the caller.
 */
package app.copy2

import app.data.load.impl.LoadRepository
import app.usecase.base.CompletableUseCase
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import io.reactivex.Completable

class DownloadFilesUseCase(val downloadFileRepository: LoadRepository) : CompletableUseCase<Any>() {

    data class Params(val storageUuid: String?, val files: List<BaseFileItemModel>)

    override fun buildCompletable(params: Any): Completable {
        params as Params
        val downloadCall = DownloadFilesCallable(this, params)
        return Completable.fromCallable(downloadCall)
    }
}
