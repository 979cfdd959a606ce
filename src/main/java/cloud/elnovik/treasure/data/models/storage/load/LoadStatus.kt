package cloud.elnovik.treasure.data.models.storage.load

// These are saved into the database, do not change its value.
enum class LoadStatus {
	/**
	 * Reordering shifts each ordinal, e.g. COMPLETED is 2. Append new entries last.
	 */
	QUEUE,
	IN_PROGRESS,
	COMPLETED,

	ERROR,
	ERROR_NO_RELOAD,

	STAGED,
	VERSION_ERROR,
}
