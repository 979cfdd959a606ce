/*
 * Uploads the queued files through an UploadTaskManager built on the inherited upload repository
 * and callback. It starts only when the repository has completed items or a non-empty first page.
 * When uploads finish, each distinct root folder gets one SYNC_FOLDER socket message.
 */
package cloud.elnovik.treasure.domain.workers

import android.content.Context
import android.os.Build
import androidx.work.WorkerParameters
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import cloud.elnovik.treasure.data.models.websocket.TreasureWSData
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessageType
import app.upload.task.UploadTaskFactory
import app.upload.task.UploadTaskManager
import io.reactivex.Single

class MultiUploadFileWorker(context: Context, params: WorkerParameters) :
    UploadFileWorker(context, params) {
    private val uploadTaskManager by lazy {
        UploadTaskManager(
            uploadFileRepositoryImpl,
            UploadTaskFactory(),
            callback
        )
    }

    override fun createWork(): Single<Result> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) createNotificationChannel()

        // Either condition is enough to start, so a queue holding only completed items still
        // starts the task manager.
        if (uploadFileRepositoryImpl.getCompletedItems().size > 0 || uploadFileRepositoryImpl.getItemsPage(
                0
            ).size > 0
        ) {
            uploadTaskManager.run {
                // Unlike the sync worker, the worker count here is left to auto-tuning.
                autoTune = true
            }
        } else {
            cancelNotification()
            return Single.just(Result.failure())
        }

        return uploadTaskManager.start()
    }

    override fun onUploadEntities(fileEntities: MutableList<UploadEntity>) {
        // The first entity per rootFolderUuid wins, with null counting as one key; roots A, B, A
        // give messages for A and B only.
        val addedRootFolders = hashSetOf<String?>()
        val results = mutableListOf<UploadEntity>()
        fileEntities.forEach {
            if (addedRootFolders.add(it.rootFolderUuid)) {
                results.add(it)
            }
        }

        results.forEach { item ->
            val data = TreasureWSData(item.storageUuid, item.rootFolderUuid)
            val message =
                TreasureWSMessage(
                    TreasureWSMessageType.SYNC_FOLDER.toString(),
                    App.instance.dataManager.getUserId(),
                    data
                )
            App.instance.socketClient.sendMessage(
                message
            )
        }
    }
}
