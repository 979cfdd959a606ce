/*
 * Lets tasks be linked in order and the chain's tail be found.
 */
package app.task.queue

interface ChainableTask {
    fun setNext(nextTask: ChainableTask?): ChainableTask
    fun getLast(): ChainableTask
}
