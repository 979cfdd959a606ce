/*
 * Implements the generic queue store over CopyDao. Each query maps entities to QueueItems keyed by
 * their row id and converts QueueStatus to and from its ordinal. The next item is the first queued
 * row in the order the DAO returns, and count also includes running rows.
 */
package app.copy3

import app.cloud.storage.contract.CopyDao
import cloud.elnovik.treasure.data.models.storage.operation.CopyEntity
import queue.repository.QueueItem
import queue.repository.QueueStatus

/**
 * The copy queue kept in the Room table copy; statuses are stored as QueueStatus ordinals.
 */
class CopyRepositoryImpl(private val copyDao: CopyDao) : CopyRepository {

    /**
     * A row without an id gets -1 as its item id.
     */
    private fun itemsWith(vararg statuses: QueueStatus) =
        copyDao.findByStatuses(statuses.map { it.ordinal }).map { QueueItem(it.id ?: -1L, it) }

    override fun enqueue(payload: CopyEntity): Long = copyDao.insert(payload)

    override fun getNextItem(): QueueItem<CopyEntity>? = itemsWith(QueueStatus.QUEUE).firstOrNull()

    override fun getAllIds(): List<Long> = copyDao.getAll().mapNotNull { it.id }

    override fun getPendingItems(): List<QueueItem<CopyEntity>> = itemsWith(QueueStatus.QUEUE)

    override fun getCompletedItems(): List<QueueItem<CopyEntity>> = itemsWith(QueueStatus.COMPLETED)

    /**
     * Takes from queued rows only; take(0) gives an empty list, and a negative limit throws.
     */
    override fun getItemsPage(limit: Int): List<QueueItem<CopyEntity>> = getPendingItems().take(limit)

    override fun getAllItems(): List<QueueItem<CopyEntity>> = copyDao.getAll().map { QueueItem(it.id ?: -1L, it) }

    // Running operations count too, so the queue worker waits for them.
    override fun count(): Int = itemsWith(QueueStatus.QUEUE, QueueStatus.IN_PROGRESS).size

    override fun updateStatus(itemId: Long, status: QueueStatus) = copyDao.updateStatus(itemId, status.ordinal)

    /**
     * One DAO update per id, not a single bulk statement.
     */
    override fun setAllStatus(status: QueueStatus) = getAllIds().forEach { updateStatus(it, status) }

    override fun removeItem(payload: CopyEntity) = copyDao.deleteById(payload.id ?: -1L)
}
