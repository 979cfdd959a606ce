package app.data.load.impl

import cloud.elnovik.treasure.data.models.storage.load.LoadStatus
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import app.upload.UploadListener

class UploadInBackgroundCoroutine constructor(
    private val repository: UploadLoadManager,
    private val uploadAgent: UploadListener,
    private val uploadEntity: UploadEntity
) {
    fun run() {
        try {
            repository.startUploadJob(uploadAgent, uploadEntity, fromService = false)
        } catch (e: Exception) {
            // Any exception marks the upload ERROR, restores the current thread's interrupt flag if
            // it was an interruption, and then cancels the job by its upload id, in that order.
            repository.setUploadStatus(uploadEntity, LoadStatus.ERROR)
            if (e is InterruptedException) Thread.currentThread().interrupt()
            repository.cancelUploadJob(uploadEntity.uploadId)
        }
    }
}
