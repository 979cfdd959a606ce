package app.copy2

import app.storage.api.StorageService
import app.usecase.base.BatchUseCase
import app.usecase.base.BatchUseCase.BatchParams
import cloud.elnovik.treasure.data.models.file.MoveFileRequest
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationPath
import io.reactivex.Completable
import io.reactivex.rxkotlin.toCompletable
import javax.inject.Inject

class MoveFilesUseCase @Inject constructor(val repository: StorageService) :
    BatchUseCase<String, BatchParams<String>>() {

    var pendingParams: Params? = null

    /**
     * params must be Params, or the cast throws ClassCastException.
     */
    override fun buildCompletable(params: BatchParams<String>) = moveFiles(params as Params)

    override fun buildBatch(items: List<String>, params: BatchParams<String>) =
        MoveFilesCallable(this, params as Params, items).toCompletable()

    /**
     * With isTCloudCopy set, work goes through the BatchUseCase base. Otherwise files are moved
     * one by one, in order, each blocking. A failure stops the rest, and earlier moves stay done.
     */
    fun moveFiles(moveParams: Params): Completable = with(moveParams) {
        if (isTCloudCopy) super.buildCompletable(moveParams) else
        Completable.fromCallable {
            fileUuids.forEach { file ->
                repository.moveFile(
                    sourceStorageUuid, file,
                    MoveFileRequest(storageUuid = destStorageUuid, destFolderUuid)
                ).blockingAwait()
            }
        }
    }

    /**
     * fileUuids is copied into a new ArrayList for the batch list.
     */
    data class Params(
        val sourceStorageUuid: String,
        val fileUuids: List<String>,
        val destStorageUuid: String,
        val destFolderUuid: String,
        val navigationPath: NavigationPath,
        val isTCloudCopy: Boolean
    ) : BatchParams<String>(ArrayList(fileUuids))
}
