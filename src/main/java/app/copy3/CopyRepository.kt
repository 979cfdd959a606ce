package app.copy3

import app.cloud.storage.contract.CopyDao
import cloud.elnovik.treasure.data.models.storage.operation.CopyEntity
import queue.repository.QueueItem
import queue.repository.QueueStatus
import queue.repository.QueueStore

/**
 * The queue of copy / move operations waiting for the copy worker.
 */
interface CopyRepository : QueueStore<CopyEntity>

/**
 * The copy queue in the copy table; a row's status is the ordinal of its QueueStatus.
 */
class CopyRepositoryImpl(private val copyDao: CopyDao) : CopyRepository {

    private fun List<CopyEntity>.items() = map { QueueItem(it.id ?: -1L, it) }

    private fun withStatus(vararg statuses: QueueStatus) = copyDao.findByStatuses(statuses.map { it.ordinal }).items()

    override fun enqueue(payload: CopyEntity): Long {
        payload.status = QueueStatus.QUEUE.ordinal
        return copyDao.insert(payload)
    }

    override fun getNextItem(): QueueItem<CopyEntity>? = withStatus(QueueStatus.QUEUE).firstOrNull()

    override fun getAllIds(): List<Long> = copyDao.getAll().mapNotNull { it.id }

    override fun getPendingItems(): List<QueueItem<CopyEntity>> = withStatus(QueueStatus.QUEUE, QueueStatus.IN_PROGRESS)

    override fun getCompletedItems(): List<QueueItem<CopyEntity>> = withStatus(QueueStatus.COMPLETED)

    override fun getItemsPage(limit: Int): List<QueueItem<CopyEntity>> = getPendingItems().take(limit)

    override fun getAllItems(): List<QueueItem<CopyEntity>> = copyDao.getAll().items()

    override fun count(): Int = copyDao.getAll().size

    override fun updateStatus(itemId: Long, status: QueueStatus) = copyDao.updateStatus(itemId, status.ordinal)

    override fun setAllStatus(status: QueueStatus) = getAllIds().forEach { updateStatus(it, status) }

    override fun removeItem(payload: CopyEntity) {
        payload.id?.let { copyDao.deleteById(it) }
    }
}
