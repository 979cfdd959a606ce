package cloud.elnovik.treasure.data.models.storage.load

/**
 * Type of load operation.
 * These are saved into the database, do not change its value.
 */
enum class LoadOpType {
	DOWNLOAD, UPLOAD, COPY, MOVE, SYNC, UNKNOWN;

	companion object {
		fun fromInt(i: Int): LoadOpType = when (i) {
			DOWNLOAD.ordinal -> DOWNLOAD
			UPLOAD.ordinal -> UPLOAD
			COPY.ordinal -> COPY
			MOVE.ordinal -> MOVE
			SYNC.ordinal -> SYNC
			else -> UNKNOWN
		}

		/**
		 * The ordinal is the stored value, so add new constants only after SYNC. fromInt maps any
		 * unmatched value to UNKNOWN.
		 */
		fun toInt(loadOpType: LoadOpType) = loadOpType.ordinal
	}
}
