package app.cloud.storage.contract

import androidx.room.Dao
import cloud.elnovik.treasure.data.models.storage.operation.CopyEntity

/**
 * The queue of copy / move operations (table copy).
 */
@Dao
interface CopyDao {
    fun insert(copy: CopyEntity): Long
    fun getAll(): List<CopyEntity>
    fun findByStatuses(statuses: List<Int>): List<CopyEntity>
    fun updateStatus(id: Long, newStatus: Int)
    fun deleteById(id: Long)
}
