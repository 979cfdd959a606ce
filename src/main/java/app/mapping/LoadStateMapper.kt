/*
 * Translates each queue status into the load status of the same name, one to one; because the when
 * has no else branch, the compiler requires every QueueStatus value to be handled here.
 */
package app.mapping

import cloud.elnovik.treasure.data.models.storage.load.LoadStatus
import queue.repository.QueueStatus

class LoadStateMapper {
	fun toLoadStatus(state: QueueStatus): LoadStatus {
		return when (state) {
			QueueStatus.QUEUE -> LoadStatus.QUEUE
			QueueStatus.IN_PROGRESS -> LoadStatus.IN_PROGRESS
			QueueStatus.COMPLETED -> LoadStatus.COMPLETED
			QueueStatus.ERROR -> LoadStatus.ERROR
			QueueStatus.ERROR_NO_RELOAD -> LoadStatus.ERROR_NO_RELOAD
			QueueStatus.STAGED -> LoadStatus.STAGED
			QueueStatus.VERSION_ERROR -> LoadStatus.VERSION_ERROR
		}
	}
}
