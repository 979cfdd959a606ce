/*
 * Queues a multi-file operation. The Completable runs MultiFileCopyCallable on subscription, and
 * that callable writes one CopyEntity to the copy repository and then enqueues the copy worker.
 */
package app.copy2

import app.copy3.CopyRepository
import app.usecase.base.CompletableUseCase
import cloud.elnovik.treasure.data.models.storage.load.OperationType
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.BaseStorageModel
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationPath
import io.reactivex.Completable

class MultiFileCopyUseCase(val repository: CopyRepository) : CompletableUseCase<Any?>() {
    override fun buildCompletable(params: Any?): Completable {
        // Input that is not a Params throws ClassCastException while building, before
        // subscription.
        return Completable.fromCallable(MultiFileCopyCallable(this, params as Params))
    }

    /**
     * The destination fields, navigationPath and operationType are copied into the CopyEntity;
     * MultiFileCopyCallable never reads baseStorageModel.
     */
    data class Params(
        val baseStorageModel: BaseStorageModel,
        val files: List<BaseFileItemModel>,
        val destStorageUuid: String,
        val destFolderUuid: String,
        val destStorageName: String,
        val navigationPath: NavigationPath,
        val operationType: OperationType,
    )
}
