package app.copy2

import app.storage.api.StorageService
import app.usecase.base.BatchUseCase
import app.usecase.base.BatchUseCase.BatchParams
import cloud.elnovik.treasure.data.models.file.CopyFileRequest
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationPath
import io.reactivex.Completable
import io.reactivex.rxkotlin.toCompletable
import javax.inject.Inject

class CopyFilesUseCase @Inject constructor(val repository: StorageService) :
    BatchUseCase<String, BatchParams<String>>() {

    var pendingParams: Params? = null

    /**
     * The whole chunk of uuids is sent as one multi-copy request.
     */
    override fun buildBatch(items: List<String>, params: BatchParams<String>) =
        MultipleCopyTask(this, params as Params, items).toCompletable()

    override fun buildCompletable(params: BatchParams<String>) =
        copyFiles(params as Params)

    /**
     * With isTCloudCopy set, work goes through the BatchUseCase base. Otherwise files are copied
     * one by one, in order, each blocking. The first failure stops the rest, and earlier copies
     * stay done.
     */
    fun copyFiles(copyParams: Params): Completable = with(copyParams) {
        if (isTCloudCopy) super.buildCompletable(copyParams) else
            Completable.fromCallable {
                fileUuids.forEach { file ->
                    repository.copyFile(
                        sourceStorageUuid, file,
                        CopyFileRequest(storageUuid = destStorageUuid, destFolderUuid)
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
