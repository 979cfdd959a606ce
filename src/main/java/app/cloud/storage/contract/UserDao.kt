package app.cloud.storage.contract

import androidx.room.Dao
import cloud.elnovik.treasure.data.models.auth.user.UserEntity

/**
 * The signed-in user's stored data (table user, row id 0).
 */
@Dao
interface UserDao {
    fun insertUser(user: UserEntity)
    fun getUser(id: Int): UserEntity?
    fun clearUser()
}
