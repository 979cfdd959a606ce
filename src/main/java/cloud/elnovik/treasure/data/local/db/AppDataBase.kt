package cloud.elnovik.treasure.data.local.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.cloud.storage.contract.Handler2
import app.cloud.storage.contract.Marker
import app.cloud.storage.contract.Observer
import app.cloud.storage.contract.Sink

/**
 * Single Room database shared through getInstance.
 */
abstract class AppDataBase: RoomDatabase() {

    abstract fun getObserverDao(): Observer
    abstract fun getHandlerDao(): Handler2
    abstract fun getMarkerDao(): Marker
    abstract fun getSinkDao(): Sink

    companion object {
        @Volatile
        private var instance: AppDataBase? = null

        fun getInstance(context: Context) = instance ?: synchronized(this) {
            // Checked again under the lock so two racing threads never build two databases.
            instance ?: Room.databaseBuilder(
                context,
                AppDataBase::class.java,
                "ElnovikTreasure.db"
            ).run {
                // A version change with no migration wipes every stored row.
                fallbackToDestructiveMigration()
                // Queries may block the UI thread.
                allowMainThreadQueries()
                build()
            }.also { instance = it }
        }
    }
}
