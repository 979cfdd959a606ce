/*
 * Asks the server whether the account has room for an upload before the upload is sent. It reads a
 * token and an upload entity from the task parameters and sends the encrypted size in a blocking
 * capacity request. If the answer reports no capacity, it fails the task by throwing.
 */
package app.upload.s3

import cloud.elnovik.treasure.App
import app.crypto.TransferListener
import cloud.elnovik.treasure.data.models.file.CapacityCheckRequest
import cloud.elnovik.treasure.data.models.file.CapacityCheckResponse
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import app.task.queue.TaskParams
import app.task.queue.TaskResult
import app.upload.task.UploadTaskBase

class CapacityCheckTask: UploadTaskBase(true) {

    override fun doExecute(params: TaskParams): TaskResult<CapacityCheckResponse> {

        val jwtToken = params.get2<String>("TOKEN")!!
        val uploadEntity = params.get2<UploadEntity>("UPLOAD_ENTITY")!!

        val dataManager = App.instance.dataManager

        // The listener is optional. Reporting 0 here only marks the start, since this task sends
        // no further progress.
        if(params.hasKey("STREAM_LISTENER")) {
            val transferListener = params.get2<TransferListener>("STREAM_LISTENER")
            transferListener?.onProgress(0)
        }

        val encryptedSize = getEncryptedSize(uploadEntity)
        // Only the size is given, the other request fields keep their defaults
        val fileRequest = CapacityCheckRequest(totalSize = encryptedSize)

        val capacityCheckResponse = dataManager.restService.checkCapacity(jwtToken, fileRequest).blockingGet()

        // Because this throws rather than returning a result, CAPACITY_CHECK_RESPONSE is stored
        // only when space is available.
        if(!capacityCheckResponse.hasCapacity){
            throw Exception("Not enough space capacity.")
        }

        putParam("CAPACITY_CHECK_RESPONSE", capacityCheckResponse)

        return TaskResult(capacityCheckResponse)
    }

    override fun validate(params: TaskParams): Boolean {
        return params.hasKey("TOKEN") && params.hasKey("UPLOAD_ENTITY")
    }

}
