/*
 * Uploads a file to Dropbox in one blocking request to the content upload endpoint. The request
 * body comes from createRequestBody in UploadTaskBase, which receives the nullable encryption
 * request and chunk info together with the stream. The task succeeds when the HTTP status is 2xx.
 */
package app.upload.dropbox

import android.net.Uri
import app.crypto.TransferListener
import app.crypto.format.ChunkEncryptionInfoRequest
import app.crypto.format.EncryptedChunkInfo
import app.mapping.BoxRequestFactory
import app.task.queue.TaskParams
import app.task.queue.TaskResult
import app.upload.task.UploadTaskBase
import retrofit2.Response
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.file.PreUploadFileResponse
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity

/**
    Helper class that uploads the file to the DropBox in a single request
*/
class DropBoxSimpleUploadTask constructor(secure: Boolean) : UploadTaskBase(secure) {
    /**
    Execute function for the task chain
     */
    override fun doExecute(params: TaskParams): TaskResult<Any> {
        val preUploadResponse = params["PREUPLOAD_RESPONSE"] as PreUploadFileResponse
        val uploadEntity = params["UPLOAD_ENTITY"] as UploadEntity
        val transferListener = params["STREAM_LISTENER"] as TransferListener
        // These two casts allow a null value, so these entries can be absent or null at this
        // point, even though validate still requires their keys.
        val chunkEncInfo = params["CHUNK_ENC_INFO"] as EncryptedChunkInfo?
        val chunkEncRequ = params["CHUNK_ENC_REQ"] as ChunkEncryptionInfoRequest?
        val dataManager = App.instance.dataManager

        val uploadUri = Uri.parse(uploadEntity.uri)
        val stream = App.instance
                .contentResolver
                .openInputStream(uploadUri)!!

        val requestFactory = BoxRequestFactory()

        // The stream is closed in the finally block as soon as blockingGet returns or throws, so
        // the body must be fully written within this single call.
        val response = try { dataManager.restService.uploadDropboxFile(
            "https://content.dropboxapi.com/2/files/upload",
            token = requestFactory.authHeader(preUploadResponse.result.accessToken),
            args         = requestFactory.uploadArgs(preUploadResponse),
            content                = createRequestBody(
                streamStatusListener    = transferListener,
                encryptionRequest          = chunkEncRequ,
                chunkInfo             = chunkEncInfo,
                inputStream              = stream,
                uploadEntity        = uploadEntity
            )
        ).blockingGet() as Response<*> } finally { stream.close() }

        // Any status outside 200..299 gives a failed TaskResult instead of throwing.
        val res = response.code()
        val success = res in 200..299

        val taskResult  = TaskResult<Any>(success)
        return taskResult
    }

    /**
     * Requires the encryption keys as well as the upload keys, although doExecute treats the
     * encryption values as nullable.
     */
    override fun validate(params: TaskParams): Boolean {
        val hasPreResponse =  params.hasKey("PREUPLOAD_RESPONSE") && params.hasKey("UPLOAD_ENTITY")
        val chunkEncReq = params.hasKey("CHUNK_ENC_REQ")
        val chunkEncInfo = params.hasKey("CHUNK_ENC_INFO")
        val streamListener = params.hasKey("STREAM_LISTENER")

        return hasPreResponse && chunkEncReq && chunkEncInfo && streamListener
    }
}
