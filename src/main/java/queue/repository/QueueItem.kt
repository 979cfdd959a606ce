package queue.repository

/**
 * id is the value enqueue returned, and is what updateStatus expects.
 */
data class QueueItem<T>(
    val id: Long,
    val info: T
)
