/*
 * Builds the task chain for one payload; for null, startTask is skipped.
 */
package app.task.queue

interface TaskFactory<in T> {
    fun create(it: T): BaseTask?
}
