/*
 * Turns the chosen file models into OperationFileRef records and stores them in the copy
 * repository as one queued CopyEntity. It then asks the app to enqueue MultiFileCopyWorker. The
 * entity is written before the worker is enqueued, so the stored entry already exists when that
 * request is made. Exceptions reach subscribers through the Completable that wraps this call.
 */
package app.copy2

import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.storage.load.LoadStatus
import cloud.elnovik.treasure.data.models.storage.operation.CopyEntity
import cloud.elnovik.treasure.data.models.storage.operation.OperationFileRef
import cloud.elnovik.treasure.domain.model.storage.folder.item.SharedFileItemModel
import cloud.elnovik.treasure.domain.model.storage.search.SearchFileItemModel
import cloud.elnovik.treasure.domain.workers.MultiFileCopyWorker
import java.util.concurrent.Callable

class MultiFileCopyCallable(private val useCase: MultiFileCopyUseCase, private val params: MultiFileCopyUseCase.Params) : Callable<Any> {
    override fun call() {
        val fileRefs = params.files.map {
            // Only shared and search results carry efk; every other model gets null.
            val efk = when (it) {
                is SharedFileItemModel -> it.efk
                is SearchFileItemModel -> it.efk
                else -> null
            }
            // Provider entries in declaration order
            val providerAliasString = when (it.provider?.ordinal) {
                // A null provider or an ordinal above 3 falls to the empty alias.
                0 -> "tcloud"
                1 -> "gdrive"
                2 -> "box"
                3 -> "dropbox"
                else -> ""
            }
            // storageUuid must not be null. When parentUuid is null, the storage uuid is used as
            // the parent, and the boolean passed here is true only for the tcloud alias.
            OperationFileRef(
                it.uuid,
                it.name,
                it.storageUuid!!,
                it.parentUuid ?: it.storageUuid,
                providerAliasString,
                it.size,
                efk,
                providerAliasString == "tcloud",
                it.ext,
                it.mimeTypeForPicker
            )
        }
        // Status starts at QUEUE, and status and opType are stored as enum ordinals, so reordering
        // either enum changes what stored rows mean. The file refs and the navigation path are
        // saved as JSON.
        val copyEntity = CopyEntity(destFolderUuid = params.destFolderUuid,
            destStorageUuid = params.destStorageUuid,
            destStorageName = params.destStorageName,
            status = LoadStatus.QUEUE.ordinal,
            fileRefs = CopyEntity.fileRefsToJson(fileRefs),
            navPathJson = CopyEntity.navPathToJson(params.navigationPath),
            opType = params.operationType.ordinal
        )
        useCase.repository.enqueue(copyEntity)
        App.instance.enqueueWorker(MultiFileCopyWorker::class.java, "MULTI_COPY_WORKER_TAG", false, true)
    }
}
