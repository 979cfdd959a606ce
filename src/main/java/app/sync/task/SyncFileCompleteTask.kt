/*
 * Records a finished sync upload locally. It reads the local file data and the pre-upload response
 * from its params, then saves a SyncEntity that links the local file id to the server-side uuid,
 * stamped with the current time.
 */
package app.sync.task

import app.task.queue.BaseTask
import app.task.queue.TaskParams
import app.task.queue.TaskResult
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.file.PreUploadFileResponse
import cloud.elnovik.treasure.data.models.storage.sync.LocalFileSyncData
import cloud.elnovik.treasure.data.models.storage.sync.SyncEntity

class SyncFileCompleteTask : BaseTask() {
    init {
        name = "SyncFileCompleteTask"
    }
    override fun doExecute(param: TaskParams): TaskResult<out Any> {
        val localFileData = param.get2<LocalFileSyncData>("LOCAL_SYNC_FILE")!!
        val preUploadRes = param.get2<PreUploadFileResponse>("PREUPLOAD_RESPONSE")!!

        val dataManager = App.instance.dataManager
        // A null server uuid is stored as an empty string instead of failing.
        val uploadUid = preUploadRes.result.uuid ?: ""
        val syncEntity = SyncEntity(fileLocalUuid = localFileData.id, treasureFileId = uploadUid, fileName = localFileData.displayName, syncDate = System.currentTimeMillis())
        dataManager.saveSyncEntity(syncEntity)

        return TaskResult(true)
    }

    override fun validate(param: TaskParams): Boolean {
        return param.hasKey("LOCAL_SYNC_FILE") &&
                param.hasKey("PREUPLOAD_RESPONSE")
    }
}
