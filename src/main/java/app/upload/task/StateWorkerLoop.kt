/*
 * Polls the upload queue on the calling thread while the manager runs, staging queued entries into
 * pending upload batches. Each pass reads up to freeSlots items and groups them by target storage.
 * For TCLOUD and GDRIVE providers, each group is split into secure and non-secure batches, and
 * every item of a group is then marked QUEUE or ERROR. manager.suspended is true while a pass is
 * staging and false while the loop sleeps between passes.
 */
package app.upload.task

import app.mapping.ProviderMapper
import app.common.util.Logger
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import kotlinx.coroutines.CoroutineScope
import queue.repository.QueueStatus

class StateWorkerLoop(private val manager: UploadTaskManager) {
    lateinit var scope: CoroutineScope

    fun run() {
        while (manager.running) {
            if (manager.freeSlots < 1) {
                Thread.sleep(5000)
                continue
            }

            manager.suspended = true
            val batchItems =
                manager.queueRepo.getItemsPage(manager.freeSlots)
                    .map { it.payload as UploadEntity }

            if (batchItems.size < 1) {
                manager.suspended = false
                Thread.sleep(3000)
                continue
            }

            Logger.log(manager.tag, "Staged: ${batchItems.size}, Available: ${manager.freeSlots}")
            val uniqueIds = batchItems.map { it.storageUuid }.distinct()

            if (uniqueIds.isNotEmpty()) {
                // Staged uploads are handled per target storage
                uniqueIds.forEach { id ->
                    val f = batchItems.filter { it.storageUuid == id }
                    val secuGroup = f.filter { it.isSecure }
                    val nonSecuGroup = f.filter { !it.isSecure }
                    val factory = ProviderMapper()
                    // The provider is taken from the group's first item, since all items in the
                    // group share the storageUuid.
                    val provider = factory.toProvider(f[0].storageName)
                    var isError = false

                    try {
                        if (provider == Provider.TCLOUD || provider == Provider.GDRIVE) {
                            val secuBatches =
                                manager.splitIntoBatches(
                                    secuGroup,
                                    true,
                                    id,
                                )

                            // Non-secure items are batched with the secure flag only for TCLOUD;
                            // for GDRIVE the flag is false.
                            val regBatches =
                                manager.splitIntoBatches(
                                    nonSecuGroup,
                                    provider == Provider.TCLOUD,
                                    id,
                                )

                            // pendingTasks is changed under the manager's lock, so both lists are
                            // added together.
                            synchronized(manager) {
                                manager.pendingTasks.addAll(secuBatches)
                                manager.pendingTasks.addAll(regBatches)
                                Logger.log(manager.tag, "preUploadParams size: ${manager.pendingTasks.size}")
                            }
                        }
                    } catch (ex: Exception) {
                        Logger.log(manager.tag, "Preupload failed: $ex")
                        isError = true
                    }

                    // Items of providers other than TCLOUD and GDRIVE are also marked QUEUE,
                    // though no batch was made for them. A null uploadId is passed as -1.
                    f.forEach {
                        manager.queueRepo.updateStatus(
                            it.uploadId ?: -1,
                            if (isError) QueueStatus.ERROR else QueueStatus.QUEUE,
                        )
                    }
                }
            }

            manager.suspended = false
            Thread.sleep(5000)
        }
    }
}
