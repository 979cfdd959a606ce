/*
 * Converts load statuses to the integer codes 0 to 6 and back; the two when blocks must stay in
 * step so that every status survives a round trip.
 */
package app.mapping

import cloud.elnovik.treasure.data.models.storage.load.LoadStatus

class LoadStatusCodeMapper {
	fun toStatusCode(loadStatus: LoadStatus): Int {
		return when (loadStatus) {
			LoadStatus.QUEUE -> 0
			LoadStatus.IN_PROGRESS -> 1
			LoadStatus.COMPLETED -> 2
			LoadStatus.ERROR -> 3
			LoadStatus.ERROR_NO_RELOAD -> 4
			LoadStatus.STAGED -> 5
			LoadStatus.VERSION_ERROR -> 6
		}
	}

	/**
	 * Any code outside 0 to 6 throws IllegalArgumentException.
	 */
	fun fromStatusCode(code: Int): LoadStatus {
		return when (code) {
			0 -> LoadStatus.QUEUE
			1 -> LoadStatus.IN_PROGRESS
			2 -> LoadStatus.COMPLETED
			3 -> LoadStatus.ERROR
			4 -> LoadStatus.ERROR_NO_RELOAD
			5 -> LoadStatus.STAGED
			6 -> LoadStatus.VERSION_ERROR
			else -> throw IllegalArgumentException("this is unacceptable status")
		}
	}
}
