/*
 * Storage for a typed work queue: enqueue returns a Long id, which updateStatus takes; reads
 * return QueueItem lists; removeItem takes the payload, not the id.
 */
package queue.repository

interface QueueStore<T> {

    fun enqueue(payload: T): Long
    fun getNextItem(): QueueItem<T>?
    fun getAllIds(): List<Long>
    fun getPendingItems(): List<QueueItem<T>>
    fun getCompletedItems(): List<QueueItem<T>>
    fun getItemsPage(limit: Int): List<QueueItem<T>>
    fun getAllItems(): List<QueueItem<T>>
    fun count(): Int

    fun updateStatus(itemId: Long, status: QueueStatus)
    fun setAllStatus(status: QueueStatus)
    fun removeItem(payload: T)
}
