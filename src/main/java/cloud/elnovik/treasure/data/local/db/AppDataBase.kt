/*
 * Defines the app's single Room database, which registers nine entity tables and exposes four
 * DAOs; callers reach it only through getInstance, which builds it once and caches it for the
 * process.
 */
package cloud.elnovik.treasure.data.local.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.cloud.storage.contract.CopyDao
import app.cloud.storage.contract.FolderDao
import app.cloud.storage.contract.TransferDao
import app.cloud.storage.contract.UserDao
import cloud.elnovik.treasure.data.models.auth.user.UserEntity
import cloud.elnovik.treasure.data.models.storage.SyncFolderEntity
import cloud.elnovik.treasure.data.models.storage.folder.FolderContentEntity
import cloud.elnovik.treasure.data.models.storage.folder.FolderKey
import cloud.elnovik.treasure.data.models.storage.load.CpMvEntity
import cloud.elnovik.treasure.data.models.storage.load.DownloadEntity
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import cloud.elnovik.treasure.data.models.storage.operation.CopyEntity
import cloud.elnovik.treasure.data.models.storage.sync.SyncEntity

/**
 * If the version is raised without a matching migration, the destructive fallback set below drops
 * and recreates the tables, so stored rows are lost.
 */
@Database(
    entities = [DownloadEntity::class, UploadEntity::class, SyncEntity::class, UserEntity::class, SyncFolderEntity::class,
        FolderContentEntity::class, FolderKey::class, CpMvEntity::class, CopyEntity::class],
    version = 16
)
abstract class AppDataBase: RoomDatabase() {

    abstract val copyDao: CopyDao
    abstract val folderDao: FolderDao
    abstract val transferDao: TransferDao
    abstract val userDao: UserDao

    companion object {
        @Volatile
        private var instance: AppDataBase? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the database is built, and
         * the second null check inside synchronized stops two threads that both saw null from each
         * building a database.
         */
        fun getInstance(context: Context) = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(
                context,
                AppDataBase::class.java,
                "ElnovikTreasure.db"
            ).run {
                fallbackToDestructiveMigration()
                // Lets DAO calls run on the main thread without Room throwing.
                allowMainThreadQueries()
                build()
            }.also { instance = it }
        }
    }
}
