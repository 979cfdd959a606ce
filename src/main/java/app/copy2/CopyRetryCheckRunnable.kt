/*
 * Runs on the main looper once DelayedCopyCallable's delay has passed. It removes the queued copy
 * entity when no completed queue item carries the same id.
 */
package app.copy2

import cloud.elnovik.treasure.data.models.storage.operation.CopyEntity
import queue.repository.QueueItem

class CopyRetryCheckRunnable constructor(private val useCase: DelayedCopyCallable) : Runnable {
    override fun run() {
        val activeCopies = useCase.useCase.copyRepository.getCompletedItems()
        val matchedCopies = ArrayList<QueueItem<CopyEntity>>()
        activeCopies.forEach {
            if (it.payload.id == useCase.entity.id) matchedCopies.add(it)
        }
        // If a completed item with a matching id exists, the entity stays in the repository.
        if (matchedCopies.isEmpty()) useCase.useCase.copyRepository.removeItem(useCase.entity)
    }
}
