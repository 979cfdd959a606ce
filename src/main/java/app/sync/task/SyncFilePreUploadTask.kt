/*
 * Decides, before a sync upload, whether a local file still has to be sent. It finds the local
 * entry whose URI matches the upload entity, then asks the sync repository for a server item with
 * the same display name in the root folder. It either records the existing server copy and stops,
 * or removes stale records so the upload can go on. On the go-ahead path it puts the local file,
 * folder uuid and found item into params; LOCAL_SYNC_FILE is the key SyncFileCompleteTask reads.
 */
package app.sync.task

import cloud.elnovik.treasure.domain.model.sync_folder.BaseSyncFolderModel
import app.crypto.TransferListener
import app.signin.presenter.BaseView.Companion.log
import app.sync2.SyncRepository
import app.task.queue.BaseTask
import app.task.queue.TaskParams
import app.task.queue.TaskResult
import app.upload.UploadListener
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import cloud.elnovik.treasure.data.models.storage.sync.LocalFileSyncData
import cloud.elnovik.treasure.data.models.storage.sync.SyncEntity
import cloud.elnovik.treasure.domain.model.error.SyncFileExistException

class SyncFilePreUploadTask: BaseTask() {
    init {
        name = "SyncFilePreUpload"
    }
    override fun doExecute(params: TaskParams): TaskResult<*> {
        val dataManager = App.instance.dataManager
        val uploadEntity = params.get2<UploadEntity>("UPLOAD_ENTITY")!!
        val syncRepository = params.get2<SyncRepository>("SYNC_REPO")!!
        val iter = params.get2<List<BaseSyncFolderModel>>("FOLDERS")!!
        val localFiles = params.get2<List<LocalFileSyncData>>("LOCAL_SYNC_FILES_DATA")!!
        val lstener = params.get2<TransferListener>("STREAM_LISTENER")!!

        val listener = params.get2<UploadListener>("LOAD_STATUS_LISTENER")!!

        // first() throws NoSuchElementException when no entry has the same URI string, so the list
        // must contain the uploaded file.
        val localFile = localFiles.filter { it.uri.toString() == uploadEntity.uri }.first()

        syncRepository.setEvdaLin(iter)
        lstener.onProgress(0)

        val baseFolderContentItemModel = syncRepository
            .getSyncItem(uploadEntity.rootFolderUuid, localFile.displayName)

        if(baseFolderContentItemModel != null){
            log(name,  "File found in server")
            // An unchanged file already on the server is only linked in the local sync table, and
            // the task ends by throwing SyncFileExistException instead of returning a result.
            if(!localFile.isChanged){
                // File exist on server
                // Add uuid to manifest
                log(name, "Adding to manifest: ${localFile.displayName}")
                val syncModel = SyncEntity(fileLocalUuid = localFile.id, treasureFileId = baseFolderContentItemModel.uuid,
                    fileName = localFile.displayName,
                    syncDate = System.currentTimeMillis()
                )
                dataManager.saveSyncEntity(syncModel)
                log(name, "Stop sync for this file.")
                throw SyncFileExistException()
            }
            else{
                // A changed file replaces the server copy: the old server file is deleted,
                // blocking until the call completes, before the local sync record is removed.
                dataManager.restService.deleteFile(dataManager.getTokenInfo(), uploadEntity.storageUuid, baseFolderContentItemModel.uuid).blockingGet()
                dataManager.transferDao.deleteSyncFile(localFile.id)
            }
        }

        // Changed files lose their local sync record even when no server item was found.
        if(localFile.isChanged){
            dataManager.transferDao.deleteSyncFile(localFile.id)
        }
        putParam("LOCAL_SYNC_FILE", localFile)
        putParam("FOLDER_ID", uploadEntity.rootFolderUuid)
        putParam("BASE_FOLDER_CONTENT_ITEM", baseFolderContentItemModel)
        return TaskResult<Any>(true)
    }

    override fun validate(params: TaskParams): Boolean {
        return params.hasKey("LOCAL_SYNC_FILES_DATA") &&
                params.hasKey("UPLOAD_ENTITY") &&
                params.hasKey("SYNC_REPO") &&
                params.hasKey("FOLDERS") &&
                params.hasKey("LOAD_STATUS_LISTENER") &&
                params.hasKey("STREAM_LISTENER")
    }
}
