/*
 * Uploads an encrypted file to Dropbox through an upload session: one start request, then zero or
 * more append requests, then one finish request. All three kinds of request share the same open
 * input stream, the same access token and the session id returned by the start call. Each call
 * blocks on blockingGet, so the requests run strictly in order on the calling thread. The task
 * succeeds only if the finish call returns an HTTP 2xx code, and the stream is closed in every
 * case.
 */
package app.upload.dropbox

import android.net.Uri
import app.crypto.TransferListener
import app.crypto.format.ChunkEncryptionInfoRequest
import app.crypto.format.EncryptedChunkInfo
import app.crypto.format.FileContainer
import app.keys.ElnovikKeyCipher
import app.mapping.BoxRequestFactory
import app.task.queue.BaseTask
import app.task.queue.TaskParams
import app.task.queue.TaskResult
import retrofit2.Response
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.file.PreUploadFileResponse
import cloud.elnovik.treasure.data.models.storage.dropbox.DropBoxStartResponse
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import cloud.elnovik.treasure.data.models.storage.requestbody.dropbox.UploadFileDropBoxRequestBody

/**
Helper class that shall securely encrypt and upload the file to the DropBox
 */
class DropBoxChunkedUploadTask: BaseTask(){

    /**
     * The task name is fixed here so every instance reports the same name to the task queue.
     */
    init {
        this.name = "DropBoxChunkedUploadSecTask"
    }

    /**
     * Every parameter is read with a non-null cast, so doExecute relies on validate having
     * confirmed all five keys; a missing or mistyped value throws ClassCastException.
     */
    override fun doExecute(params: TaskParams): TaskResult<Any> {
        val preUploadResponse = params["PREUPLOAD_RESPONSE"] as PreUploadFileResponse
        val uploadEntity = params["UPLOAD_ENTITY"] as UploadEntity
        val transferListener = params["STREAM_LISTENER"] as TransferListener
        val dataManager = App.instance.dataManager
        val encInfo = params["CHUNK_ENC_INFO"] as EncryptedChunkInfo
        val encReq = params["CHUNK_ENC_REQ"] as ChunkEncryptionInfoRequest

        val keyCipher = ElnovikKeyCipher()

        val requestFactory = BoxRequestFactory()

        val uploadUri = Uri.parse(uploadEntity.uri)
        // The `!!` makes a null stream from the content resolver throw NullPointerException before
        // the try block, so there is nothing to close in that case.
        val stream = App.instance
                .contentResolver
                .openInputStream(uploadUri)!!
        try {

        val accessTokenHeader = requestFactory.authHeader(preUploadResponse.result.accessToken)
        val contentType = requestFactory.contentType()
        val mimeType = uploadEntity.mimeType
        val encryptedFileKey = encReq.encryptedFileKey
        val encryptedFileKeyIV = encReq.encryptedFileKeyIv
        val fileSize = uploadEntity.fileSize
        // With no stored master key, `!!` throws NullPointerException and the finally block still
        // closes the stream.
        val masterKey = dataManager.getMasterKey()!!
        // The decrypted master key is passed to the first request body; each append request
        // decrypts it again.
        val decryptedResult = keyCipher.decryptResult(masterKey)

        /**
        Start the upload session
         */
        val response = dataManager.restService.startDropboxUploadSession(
            token = accessTokenHeader,
            argsJson = contentType,
            fileBytes = UploadFileDropBoxRequestBody(
                streamStatusListener                = transferListener,
                mimeType                = mimeType,
                inputStream             = stream,
                efk        = encryptedFileKey,
                efkIv      = encryptedFileKeyIV,
                fileSize           = fileSize,
                mk               = decryptedResult,
                offset                  = 0,
                numberOfChunks             = 2,
                isFirst                  = true,
                chunkEncryptionInfo             = encInfo
            )
        ).blockingGet() as DropBoxStartResponse

        // Bytes sent per append request
        val offset = (2 * (FileContainer.chunkSize + 16) * 1).toLong()
        // Chunks is the file size divided by the per-append size, rounded up; with a hypothetical
        // chunkSize of 1000 and a fileSize of 5000 this is ceil(5000 / 2032) = 3.
        var chunks =  (Math.ceil((fileSize.toDouble()) / (2 * (FileContainer.chunkSize + 16)) )).toInt()

        // The range is empty when chunks is 0 or 1, for example an empty file, so only the start
        // and finish calls are made; with 3 chunks the loop runs for i = 1 and i = 2.
        for(i in  1 ..  chunks - 1) {
            val chunkAuthHeader = requestFactory.authHeader(preUploadResponse.result.accessToken)
            // Each append offset is the step times i plus the encryption info size; with a step of
            // 2032 and an info size of 40, i = 1 gives 2072 and i = 2 gives 4104.
            val downloadUrl = requestFactory.appendUrl(response.sessionId, offset * i + encInfo.encryptionInfo.size)
            dataManager.restService.appendDropboxUpload(
                token = chunkAuthHeader,
                argsJson = downloadUrl,
                fileBytes = UploadFileDropBoxRequestBody(
                    streamStatusListener                = transferListener,
                    mimeType                = uploadEntity.mimeType,
                    inputStream             = stream,
                    efk        = encReq.encryptedFileKey,
                    efkIv      = encReq.encryptedFileKeyIv,
                    fileSize           = encReq.fileSize,
                    mk               = keyCipher.decryptResult(dataManager.getMasterKey()!!),
                    offset                  = offset * i + encInfo.encryptionInfo.size,
                    numberOfChunks             = 2,
                    isFirst                  = false,
                    chunkEncryptionInfo             = encInfo
                )
            ).blockingGet()
        }

        val finishAuthHeader = requestFactory.authHeader(preUploadResponse.result.accessToken)

        // The finish offset comes from encInfo, not from the loop, so the value passed to
        // finishRequest depends only on encInfo.
        val finishOffset = encInfo.offset + encInfo.encryptionInfo.size

        val finishUrl = requestFactory.finishRequest(response.sessionId,
        finishOffset,
        preUploadResponse.result.pathToUpload,
        preUploadResponse.result.propertiesTemplateId,
        preUploadResponse.result.uuid!!)

        val finishResponse = dataManager.restService.finishDropboxUploadSession(
                token     = finishAuthHeader,
                argsJson                     = finishUrl
            ).blockingGet() as Response<*>

        val res = finishResponse.code()
        // Only a 2xx finish status counts as success; a non-2xx append response does not change
        // the result.
        val success = res in 200..299

        val taskResult  = TaskResult<Any>(success)
        return taskResult
        } finally {
            // This closes the content stream whether the session completes or any request throws.
            stream.close()
        }
    }

    /**
     * Returns true only when all five keys doExecute casts are present.
     */
    override fun validate(params: TaskParams): Boolean {
        val hasPreResponse =  params.hasKey("PREUPLOAD_RESPONSE") && params.hasKey("UPLOAD_ENTITY")
        val chunkEncReq = params.hasKey("CHUNK_ENC_REQ")
        val chunkEncInfo = params.hasKey("CHUNK_ENC_INFO")
        val streamListener = params.hasKey("STREAM_LISTENER")

        return hasPreResponse && chunkEncReq && chunkEncInfo && streamListener
    }
}
