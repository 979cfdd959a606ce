/*
 * Deletes the source files of a move after their upload, then purges them from the trash. Only
 * references whose file name matches an UL_ENTITIES upload are deleted, in one request to the
 * storage and folder of the first matching reference. The trash ids that request returns are then
 * deleted permanently in the storage of the first reference. Both calls block, and an error from
 * either is logged and rethrown, so permanent deletion runs only after the delete succeeds.
 */
package app.copy.task

import app.crypto.DataManager
import app.signin.presenter.BaseView
import app.task.queue.BaseTask
import app.task.queue.TaskParams
import app.task.queue.TaskResult
import cloud.elnovik.treasure.data.models.storage.DeleteFilesResponse
import cloud.elnovik.treasure.data.models.storage.DeletePermanentlyRequest
import cloud.elnovik.treasure.data.models.storage.MultiFileDeleteRequest
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import cloud.elnovik.treasure.data.models.storage.operation.CopyEntity
import io.reactivex.functions.Consumer

class PurgeOriginalFilesTask: BaseTask() {

  /**
   * purgeType 0 labels a deleteFiles error and any other value a deletePermanently error; the
   * throwable is rethrown so the blocking call fails the task.
   */
  class DeleteErrorConsumer(val purgeType: Int, val task: PurgeOriginalFilesTask) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
      t?.let {
        if(purgeType == 0) {
          BaseView.log(task.name, "deleteFile() ERROR ::: ${it.message}")
        } else {
          BaseView.log(task.name, "deleteMultiplePermanently() ERROR ::: ${it.message}")
        }
        throw t!!
      }
    }
  }

  class DeleteResponseConsumer(val trashList: ArrayList<String>) : Consumer<DeleteFilesResponse> {
    override fun accept(t: DeleteFilesResponse?) {
      t?.let {
        // A response without trashUuids throws, failing the delete step.
        trashList.addAll(it.trashUuids?.keys?.toList() ?: throw NullPointerException())
      }
    }
  }

  init {
    name = "PurgeOriginalFilesTask"
  }

  override fun validate(params: TaskParams): Boolean {
    return params.hasKey("COPY_ENTITY") && params.hasKey("TOKEN") && params.hasKey("DATA_MANAGER") && params.hasKey("UL_ENTITIES")
  }

  override fun doExecute(params: TaskParams): TaskResult<*> {
    val copyEntity = params.get<CopyEntity>("COPY_ENTITY")!!
    val dataManager = params.get<DataManager>("DATA_MANAGER")!!
    val token = params.get<String>("TOKEN")!!

    val references = copyEntity.fileReferences()
    // Throws if the operation has no file references.
    val srcStorageUUID = references.first().storageUuid
    val trashList = ArrayList<String>()

    val upLoadEntities = params.get<List<UploadEntity>>("UL_ENTITIES")!!

    // E.g. with references a.txt and b.txt and only a.txt uploaded, only a.txt is deleted; if no
    // reference matches, first() throws.
    val upLoadedFiles = references.filter { op -> upLoadEntities.any { entity -> entity.fileName == op.fileName } }
    val upLoadedStorageUUID = upLoadedFiles.first().storageUuid

    val moveFolderUUID = upLoadedFiles.first().folderUuid

    val fileRefs = upLoadedFiles.map { ref -> ref.fileUuid }


    // the trash ids of the removed files are collected before purging them from the trash
    dataManager.restService.deleteFiles(token, upLoadedStorageUUID, moveFolderUUID, MultiFileDeleteRequest(fileUuids = fileRefs as ArrayList<String>))
            .doOnSuccess(DeleteResponseConsumer(trashList))
            .doOnError(DeleteErrorConsumer(0, this))
            .blockingGet()

    BaseView.log(name, "Removing from trash")

    dataManager.restService.deletePermanently(token, srcStorageUUID, DeletePermanentlyRequest(trashUuids = trashList))
            .doOnError(DeleteErrorConsumer(1, this))
            .blockingAwait()


    return TaskResult(!cancelled)
  }
}
