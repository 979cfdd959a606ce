/*
 * Pairs a queued payload with the id that updateStatus takes.
 */
package queue.repository

data class QueueItem<T>(
    val itemId: Long,
    val payload: T
)
