/*
 * Uploads a file to Box in one multipart request rather than a chunked session. It first calls the
 * upload-options endpoint and uses nothing from its response. It then posts to Box's content URL
 * with headers and a multipart body whose stream part comes from createRequestBody in
 * UploadTaskBase, given the optional encryption info. The single file stream is closed once the
 * request returns or throws, and any 2xx status counts as success.
 */
package app.upload.boxtask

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

class BoxFileInfoUploadTask(secured: Boolean) : UploadTaskBase(secured) {
    override fun doExecute(params: TaskParams): TaskResult<Any> {
        val file = params.get<UploadEntity>("UPLOAD_ENTITY")!!
        val pRes = params.get<PreUploadFileResponse>("PREUPLOAD_RESPONSE")!!
        val inputListener = params.get<TransferListener>("STREAM_LISTENER")!!
        // Read as nullable and passed on unchanged to createRequestBody.
        val chunkInfo = params.get<EncryptedChunkInfo?>("CHUNK_ENC_INFO")
        val chunkRequest = params.get<ChunkEncryptionInfoRequest?>("CHUNK_ENC_REQ")

        val uri = Uri.parse(file.uri)
        val app = App.instance
        val inputStream = app.contentResolver.openInputStream(uri)!!
        val r = try {
        val dm = app.dataManager
        val factory = BoxRequestFactory()
        val authToken = factory.createAuthToken(pRes.result.accessToken)
        val fileInfoOptionsReq =
            factory.createFileInfoOptionsRequest(file, pRes.result.uuid, pRes.result.boxParentId)

        // Called only for its effect. If it throws, the multipart upload is not attempted and the
        // stream is still closed.
        dm.restService.getBoxUploadOptions(authToken, fileInfoOptionsReq).blockingGet()

        dm.restService.uploadMultipart(
            "https://upload.box.com/api/2.0/files/content",
            factory.createAuthToken(pRes.result.accessToken),
            factory.createUploadHeaders(
                file,
                pRes.result.uuid,
                pRes.result.boxParentId
            ),
            factory.createUploadMultipart(
                file,
                pRes.result.uuid,
                createRequestBody(
                    inputListener,
                    chunkRequest,
                    chunkInfo,
                    inputStream,
                    file
                )
            )
        ).blockingGet() as Response<*>
        } finally {
            inputStream.close()
        }

        val code = r.code()
        // A non-2xx response gives a failed result rather than an exception.
        val res = TaskResult<Any>(code in 200..299)
        return res
    }

    override fun validate(params: TaskParams): Boolean {
        return params.hasKey("PREUPLOAD_RESPONSE") &&
            params.hasKey("UPLOAD_ENTITY") &&
            params.hasKey("CHUNK_ENC_REQ") &&
            params.hasKey("CHUNK_ENC_INFO") &&
            params.hasKey("STREAM_LISTENER")
    }
}
