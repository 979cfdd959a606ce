/*
 * States a queue item can hold, set through QueueStore status updates.
 */
package queue.repository

enum class QueueStatus {
    QUEUE,
    IN_PROGRESS,
    COMPLETED,
    ERROR,
    ERROR_NO_RELOAD,
    STAGED,
    VERSION_ERROR
}
