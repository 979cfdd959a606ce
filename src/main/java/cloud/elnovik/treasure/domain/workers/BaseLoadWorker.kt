/*
 * Base for WorkManager workers that run loads and report them through notifications on one
 * low-importance channel. Subclasses supply the foreground id, the summary id, the title resource
 * and the type tag. From these the base builds three kinds of notification: progress, shown as a
 * foreground notification from one reused builder; errors or info, posted under the fixed id 105;
 * and finished-file lines, merged into a summary whose state lives in its own extras. Events reach
 * it through direct calls or through callback, which forwards each one to the matching show or
 * cancel method.
 */
package cloud.elnovik.treasure.domain.workers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.work.ForegroundInfo
import androidx.work.RxWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.foreground.SystemForegroundService
import app.upload.UploadListener
import app.common.util.Logger
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity

/**
 * cancelable only decides whether the progress notification gets a cancel action.
 */
abstract class BaseLoadWorker(context: Context, workerParams: WorkerParameters, private val cancelable: Boolean = true) :
        RxWorker(context, workerParams) {

    /**
     * Fixed id for showNotification, so each new error or info notification replaces the previous
     * one.
     */
    // Its JVM getter is renamed so it does not clash with getNotificationId(), the summary id.
    @get:JvmName("getInfoNotificationId")
    val notificationId = 105
    val notificationManager: NotificationManager? = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
    var workerName: String = javaClass.simpleName
    /**
     * One builder is kept for the worker's lifetime, so the cancel action added in init stays on
     * every progress notification, and each progress call changes this shared builder.
     */
    private val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(applicationContext, applicationContext.getString(R.string.notification_load_channel_id))

    init {
        // Progress notification gets an action that cancels this work
        if (cancelable) {
            val cancel = applicationContext.getString(R.string.cancel)
            val id = id.toString()
            val intent = Intent(applicationContext, SystemForegroundService::class.java)
            intent.action = "ACTION_CANCEL_WORK"
            // PendingIntent matching ignores extras but compares data, so this per-work URI keeps
            // each worker's cancel intent separate even though every worker uses request code 0.
            intent.data = Uri.parse(String.format("workspec://%s", id))
            intent.putExtra("KEY_WORKSPEC_ID", id)
            // FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent that already
            // exists; from API 31 a mutability flag is required as well.
            val service = PendingIntent.getService(applicationContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            notificationBuilder.addAction(NotificationCompat.Action(0, cancel, service))
        }
    }

    fun cancelNotification() {
        // This clears the foreground notification and then cancels every work request tagged with
        // getType(); both download workers use the tag "download_worker".
        notificationManager?.cancel(getForegroundId())
        WorkManager.getInstance(App.instance).cancelAllWorkByTag(getType())
    }

    fun buildNotification(title: String, content: String): Notification {
        val channelId = applicationContext.getString(R.string.notification_load_channel_id)
        val builder = NotificationCompat.Builder(applicationContext, channelId)
        builder.setContentTitle(title)
        builder.setContentText(content)
        builder.setAutoCancel(true)
        builder.setSmallIcon(R.drawable.ic_notification)
        return builder.build()
    }

    /**
     * Calling this on every run is harmless, because creating a channel whose id already exists
     * does not reset the settings the user has changed.
     */
    fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val id = applicationContext.getString(R.string.notification_load_channel_id)
            val name = applicationContext.getString(R.string.notification_load_channel_name)
            val channel = NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW)
            channel.setShowBadge(false)
            notificationManager?.createNotificationChannel(channel)
        }
    }

    /**
     * A progress of 0 leaves the title unchanged, while 42 gives "Title - 42%". The showProgress
     * flag goes to setProgress as its indeterminate argument, so true shows a moving bar that
     * ignores progress.
     */
    fun buildProgressNotification(fullTitle: String, fullDescr: String, progress: Int, showProgress: Boolean): Notification {
        var title = fullTitle
        if (progress != 0) {
            title = "$fullTitle - $progress%"
        }
        notificationBuilder.setProgress(100, progress, showProgress)
        notificationBuilder.setContentTitle(title)
        notificationBuilder.setContentText(fullDescr)
        notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(fullDescr))
        notificationBuilder.setSmallIcon(R.drawable.ic_notification)
        return notificationBuilder.build()
    }

    abstract fun getForegroundId(): Int

    abstract fun getNotificationId(): Int

    abstract fun getTitleResId(): Int

    // Appends the new line to an already shown summary notification, if there is one
    fun buildSummaryNotification(descr: String?, isUpload: Boolean): Notification {
        val channelId = applicationContext.getString(R.string.notification_load_channel_id)
        var builder: NotificationCompat.Builder
        var summaryNotification: Notification? = null
        notificationManager!!.activeNotifications.forEach {
            if (summaryNotification == null && it.id == getNotificationId()) {
                summaryNotification = it.notification
            }
        }

        builder = NotificationCompat.Builder(applicationContext, channelId)
        val extras = Bundle()
        if (isUpload) {
            builder.setContentTitle(App.instance.getString(getTitleResId()))
            if (descr != null) {
                builder.setContentText(descr)
                extras.putString(KEY_TYPE, getType())
                extras.putStringArray(KEY_CONTENT, arrayOf(descr))
            }
            builder.setExtras(extras)
        } else if (summaryNotification == null) {
            builder.setContentTitle(App.instance.getString(getTitleResId()))
            if (descr != null) {
                builder.setContentText(descr)
                extras.putString(KEY_TYPE, getType())
                extras.putStringArray(KEY_CONTENT, arrayOf(descr))
            }
            builder.setExtras(extras)
        } else {
            val oldExtras = summaryNotification!!.extras!!
            // Once the worker types differ, KEY_TYPE becomes "", which never equals a real type,
            // so a mixed summary keeps the combined title on later calls.
            if (!TextUtils.equals(oldExtras.getString (KEY_TYPE), getType())) {
                extras.putString(KEY_TYPE, "")
                builder.setContentTitle(App.instance.getString(R.string.downloaded_uploaded_files))
            } else {
                extras.putString(KEY_TYPE, getType())
                builder.setContentTitle(App.instance.getString(getTitleResId()))
            }
            // Every line is kept in the extras, but only the first five are shown. With six lines,
            // the text is the first five joined by newlines, followed by "...".
            val contents = oldExtras.getStringArray(KEY_CONTENT)?.toMutableList<String?>() ?: mutableListOf<String?>()
            contents.add(descr)
            val text = contents.joinToString("\n", limit = 5)
            builder.setContentText(text)
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(text))
            extras.putStringArray(KEY_CONTENT, contents.toTypedArray())
            builder.setExtras(extras)
        }

        builder.setAutoCancel(true)
        builder.setSmallIcon(R.drawable.ic_notification)
        return builder.build()
    }

    /**
     * Because the id is fixed, each error or info message replaces the previous one instead of
     * stacking up.
     */
    fun showNotification(title: String, message: String) {
        val n = buildNotification(title, message)
        notificationManager?.notify(notificationId, n)
    }

    fun showProgressNotification(title: String, descr: String, progress: Int, isProcessing: Boolean) {
        try {
            val n = buildProgressNotification(title, descr, progress, isProcessing)
            // This promotes the worker to a foreground service under getForegroundId(). Any
            // failure is only logged, so the work keeps running without that notification.
            setForegroundAsync(ForegroundInfo(getForegroundId(), n))
        } catch (e: Throwable) {
            Logger.logError("MultiTask", e.message ?: "Null")
        }
    }

    fun showFileDownloadedNotification(file: String?, isUpload: Boolean) {
        // A summary line is posted only while App.instance.isForeground is false.
        if (!App.instance.isForeground) {
            val successNotification = buildSummaryNotification(file, isUpload)
            notificationManager?.notify(getNotificationId(), successNotification)
        }
    }

    abstract fun getType(): String

    /**
     * Forwards listener events to this worker's notification methods. A finished list is handed to
     * onUploadEntities, which does nothing unless a subclass overrides it.
     */
    val callback = object : UploadListener {
        override fun onStart() {
            cancelNotification()
        }

        override fun onFileCreated(title: String, message: String) {
            showNotification(title, message)
        }

        override fun onFileUpdated(s: String?, isUploaded: Boolean) {
            showFileDownloadedNotification(s, isUploaded)
        }

        override fun onProgress(title: String, descr: String, progress: Int, isProcessing: Boolean, info: Pair<Int, Int>?) {
            showProgressNotification(title, descr, progress, isProcessing)
        }

        override fun onFinished(entities: MutableList<UploadEntity>) {
            onUploadEntities(entities)
        }
    }

    open fun onUploadEntities(entities: MutableList<UploadEntity>) {

    }

    companion object {
        const val KEY_TYPE = "key_type"
        const val KEY_CONTENT = "key_content"
    }
}
