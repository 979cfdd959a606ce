/*
 * Marks a stored copy operation as queued, then enqueues the multi-file copy worker, run as the
 * Completable that EnqueueCopyUseCase builds.
 */
package app.copy2

import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.storage.operation.CopyEntity
import cloud.elnovik.treasure.domain.workers.MultiFileCopyWorker
import queue.repository.QueueStatus
import java.util.concurrent.Callable

class EnqueueCopyTask(
    private val useCase: EnqueueCopyUseCase,
    private val entity: CopyEntity
) : Callable<Any> {
    override fun call() = with(useCase) {
        // An entity without an id updates the status of id -1.
        copyRepository.updateStatus(entity.id ?: -1, QueueStatus.QUEUE)
        App.instance.run {
            enqueueWorker(
                MultiFileCopyWorker::class.java, "MULTI_COPY_WORKER_TAG",
                isPeriodic = false,
                allowDuplicate = true
            )
        }
    }
}
