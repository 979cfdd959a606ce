package cloud.elnovik.treasure

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.crash.TimeoutFilteringHandler
import app.crypto.DataManager
import app.websocket.WebSocketClient
import app.websocket.WebSocketClientImpl
import cloud.elnovik.treasure.data.local.db.AppDataBase
import app.media.MockThumbnailInterceptor
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import java.util.concurrent.TimeUnit

/**
 * The application: the one home of the data manager, the database and the helpers that start
 * the app's workers by unique name.
 */
class App : Application() {
    lateinit var dataManager: DataManager
    lateinit var database: AppDataBase
    private var startedActivities = 0

    /** Whether one of the app's screens is on view. */
    val isForeground get() = startedActivities > 0

    override fun onCreate() {
        super.onCreate()
        instance = this
        Thread.getDefaultUncaughtExceptionHandler()?.let {
            Thread.setDefaultUncaughtExceptionHandler(TimeoutFilteringHandler(it))
        }
        database = AppDataBase.getInstance(this)
        if (!WorkManager.isInitialized()) WorkManager.initialize(this, Configuration.Builder().build())
        dataManager = DataManager(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) { startedActivities++ }
            override fun onActivityStopped(activity: Activity) { startedActivities-- }
            override fun onActivityCreated(activity: Activity, state: Bundle?) = Unit
            override fun onActivityResumed(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        })
    }

    /**
     * Enqueues the worker as unique work under [name], also its tag: periodic work runs every 15 minutes. With
     * [allowDuplicate] a one-off run is appended to (and a periodic one replaces) the work already
     * under that name; without it, existing work is kept.
     */
    fun enqueueWorker(
        workerClass: Class<out ListenableWorker>,
        name: String,
        isPeriodic: Boolean,
        allowDuplicate: Boolean,
        data: Data = Data.EMPTY
    ) {
        val workManager = WorkManager.getInstance(this)
        if (isPeriodic) {
            val request = PeriodicWorkRequest.Builder(workerClass, 15, TimeUnit.MINUTES).setInputData(data).addTag(name).build()
            val policy = if (allowDuplicate) ExistingPeriodicWorkPolicy.UPDATE else ExistingPeriodicWorkPolicy.KEEP
            workManager.enqueueUniquePeriodicWork(name, policy, request)
        } else {
            val request = OneTimeWorkRequest.Builder(workerClass).setInputData(data).addTag(name).build()
            val policy = if (allowDuplicate) ExistingWorkPolicy.APPEND_OR_REPLACE else ExistingWorkPolicy.KEEP
            workManager.enqueueUniqueWork(name, policy, request)
        }
    }

    /** The app ends: its socket closes (no reconnect). */
    override fun onTerminate() {
        socketClient.disconnect()
        super.onTerminate()
    }

    /** Whether work under [name] is in [state], or, with no state given, not yet finished. */
    fun hasWork(name: String, state: WorkInfo.State? = null): Boolean =
        WorkManager.getInstance(this).getWorkInfosForUniqueWork(name).get()
            .any { if (state == null) !it.state.isFinished else it.state == state }

    // settings
    /** The live-update socket; the storage screen connects it, log out closes it, uploads send their sync messages on it. */
    val socketClient: WebSocketClient by lazy { WebSocketClientImpl(dataManager) }

    /** Thumbnails, loaded with the app's authorised client. */
    val picasso: Picasso by lazy { Picasso.Builder(this).downloader(OkHttp3Downloader(dataManager.okHttpClient.newBuilder().addInterceptor(MockThumbnailInterceptor()).build())).build() }

    companion object {
        @JvmStatic
        lateinit var instance: App
    }
}
