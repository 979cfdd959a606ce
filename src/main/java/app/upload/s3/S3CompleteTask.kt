/*
 * Finishes the part-by-part upload. doExecute turns the stored PartInfo list into eTag and
 * part-number pairs sorted by part number, sends them with the upload id to the completion
 * endpoint, and blocks for the reply. The listener's onStart runs only after that reply, and the
 * HTTP status becomes a boolean result.
 */
package app.upload.s3

import app.crypto.TransferListener
import app.signin.presenter.BaseView
import app.task.queue.BaseTask
import app.task.queue.TaskParams
import app.task.queue.TaskResult
import app.upload.part.PartInfo
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.file.PartItemRequest
import cloud.elnovik.treasure.data.models.file.PreUploadFileResponse
import cloud.elnovik.treasure.data.models.file.S3CompleteRequest
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity

class S3CompleteTask : BaseTask() {

    private val repository = App.instance.dataManager

    init {
        name = "S3CompleteTask"
    }

    override fun validate(params: TaskParams): Boolean {
        return params.hasKey("TOKEN") &&
                params.hasKey("PREUPLOAD_RESPONSE") &&
                params.hasKey("UPLOAD_ENTITY") &&
                params.hasKey("PART_INFO_SEQUENCE")
    }

    override fun doExecute(params: TaskParams): TaskResult<*> {
        val token: String = params.get<String>("TOKEN")!!
        val preUpload: PreUploadFileResponse = params.get<PreUploadFileResponse>("PREUPLOAD_RESPONSE")!!
        val uploadEntity: UploadEntity = params.get<UploadEntity>("UPLOAD_ENTITY")!!
        val partList: List<PartInfo> = params.get<List<PartInfo>>("PART_INFO_SEQUENCE")!!
        // Parts arrive in completion order; sorting turns, for example, 3, 1, 2 into 1, 2, 3.
        val partItems = partList.map { PartItemRequest(it.eTag, it.partNumber) }.sortedWith(
            PartNumberComparator())
        val completeRequest = S3CompleteRequest(preUpload.result.uploadId!!, partItems)
        val response = repository.restService.completeS3Upload(token,uploadEntity.storageUuid,preUpload.result.uuid!!,completeRequest).blockingGet()
        // validate does not check STREAM_LISTENER, so a missing one throws here after the
        // completion request has already been sent.
        val listener: TransferListener = params.get<TransferListener>("STREAM_LISTENER")!!
        listener.onStart()
        BaseView.log(name, "S3 Completed ${response.code()}")

        // Succeeds only when response.code() is in 200..299. Any other value gives a false result
        // rather than an exception.
        return TaskResult(response.code() in 200..299)
    }

    /**
     * Casts both values to PartItemRequest, so it works only on lists of that type; any other
     * element type throws ClassCastException.
     */
    class PartNumberComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int = compareValues(
            (a as PartItemRequest).partNumber,
            (b as PartItemRequest).partNumber
        )
    }
}
