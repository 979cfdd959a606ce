/*
 * Room row that stores a user as an integer id and one data string.
 */
package cloud.elnovik.treasure.data.models.auth.user

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = UserEntity.TABLE_NAME)
data class UserEntity(
        @PrimaryKey @ColumnInfo(name = ID) var id: Int,
        @ColumnInfo(name = DATA) var data: String
) {
    /**
     * These are const because annotation arguments such as tableName and name must be compile-time
     * constants.
     */
    companion object {
        const val TABLE_NAME = "user"
        const val ID = "id"
        const val DATA = "data"
    }
}
