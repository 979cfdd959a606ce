/*
 * Uploads a whole file in one request. doExecute reads its inputs from the task params and opens
 * the entity's content URI. It wraps that stream with the inherited createRequestBody, together
 * with the encryption request, encryption info and transfer listener, and sends it to the
 * pre-upload URL. The call blocks until the server answers, and the HTTP status becomes a boolean
 * result. validate checks only that the five keys are present, so a null value still throws at the
 * !! reads.
 */
package app.upload.s3

import android.net.Uri
import app.crypto.TransferListener
import app.crypto.format.ChunkEncryptionInfoRequest
import app.crypto.format.EncryptedChunkInfo
import app.task.queue.TaskParams
import app.task.queue.TaskResult
import app.upload.task.UploadTaskBase
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.file.PreUploadFileResponse
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity

class DirectUploadTask : UploadTaskBase(true) {

    override fun validate(params: TaskParams): Boolean {
        return params.hasKey("PREUPLOAD_RESPONSE") &&
                params.hasKey("UPLOAD_ENTITY") &&
                params.hasKey("CHUNK_ENC_REQ") &&
                params.hasKey("CHUNK_ENC_INFO") &&
                params.hasKey("STREAM_LISTENER")
    }

    override fun doExecute(params: TaskParams): TaskResult<Any> {
        val preUpload: PreUploadFileResponse = params.get<PreUploadFileResponse>("PREUPLOAD_RESPONSE")!!
        val uploadEntity: UploadEntity = params.get<UploadEntity>("UPLOAD_ENTITY")!!
        val listener: TransferListener = params.get<TransferListener>("STREAM_LISTENER")!!
        val encInfo: EncryptedChunkInfo = params.get<EncryptedChunkInfo>("CHUNK_ENC_INFO")!!
        val encChunkRequest: ChunkEncryptionInfoRequest = params.get<ChunkEncryptionInfoRequest>("CHUNK_ENC_REQ")!!

        val repository = App.instance.dataManager
        // openInputStream can return null; the !! turns that into a NullPointerException before
        // any request is made.
        val fileInput = App.instance.contentResolver.openInputStream(Uri.parse(uploadEntity.uri))!!

        val content = createRequestBody(listener,encChunkRequest,encInfo,fileInput,uploadEntity)

        // preUpload.result.uuid!! throws when the pre-upload response carries no uuid.
        val responses = repository.restService.updateS3Object(preUpload.result.url,preUpload.result.uuid!!,uploadEntity.mimeType,content).blockingGet()

        // True only when responses.code() is in 200..299. Other values give a false result, not an
        // exception.
        return TaskResult((responses.code() in 200..299))
    }
}
