/*
 * Wraps a task's possibly null output, which BaseTask passes on under "DATA".
 */
package app.task.queue

open class TaskResult<T> (
    val value: T?
)
