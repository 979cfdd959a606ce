/*
 * Uploads an unencrypted file to Dropbox through an upload session, cutting it into slices of
 * FileContainer.chunkSize bytes. The start request carries the slice at offset 0, then each append
 * request carries the slice at sliceSize times i, and the finish request commits the session at
 * the full file size. All requests read from one content stream, which is opened before the try
 * block and closed in its finally block. The result is success only when the finish call returns
 * HTTP 2xx.
 */
package app.upload.dropbox

import android.net.Uri
import app.crypto.TransferListener
import app.crypto.format.FileContainer
import app.mapping.BoxRequestFactory
import app.task.queue.BaseTask
import app.task.queue.TaskParams
import app.task.queue.TaskResult
import retrofit2.Response
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.file.PreUploadFileResponse
import cloud.elnovik.treasure.data.models.storage.dropbox.DropBoxStartResponse
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import cloud.elnovik.treasure.data.models.storage.requestbody.dropbox.UnsecuredUploadFileDropBoxRequestBody

/**
 * Unlike the chunked variant, this task sets no name of its own and needs no encryption
 * parameters.
 */
class DropBoxUnsecuredUploadTask: BaseTask() {
    override fun doExecute(params: TaskParams): TaskResult<Any> {
        val preUploadResponse = params["PREUPLOAD_RESPONSE"] as PreUploadFileResponse
        val uploadEntity = params["UPLOAD_ENTITY"] as UploadEntity
        val transferListener = params["STREAM_LISTENER"] as TransferListener

        val dataManager = App.instance.dataManager

        val requestFactory = BoxRequestFactory()

        // The slice size is also the step between append offsets, so request offsets and body
        // lengths stay in step.
        val sliceSize = FileContainer.chunkSize.toLong()

        val uploadUri = Uri.parse(uploadEntity.uri)
        val stream = App.instance
            .contentResolver
            .openInputStream(uploadUri)!!
        try {

        val accessTokenHeader = requestFactory.authHeader(preUploadResponse.result.accessToken)
        val contentType = requestFactory.contentType()
        val requestBody = UnsecuredUploadFileDropBoxRequestBody(
            streamStatusListener = transferListener,
            mimeType = uploadEntity.mimeType,
            inputStream = stream,
            fileSize = uploadEntity.fileSize,
            offset = 0L,
            chunkSize = sliceSize
        )

        // The session id from this response identifies the session in every append and finish
        // request.
        val response = dataManager.restService.startDropboxUploadSession(
            token   = accessTokenHeader,
            argsJson         = contentType,
            fileBytes                = requestBody
        ).blockingGet() as DropBoxStartResponse

        // Offset holds one slice size and acts as the step; it is multiplied by the loop index
        // instead of being advanced.
        var offset: Long = sliceSize
        // Example: a hypothetical slice size of 4 and a fileSize of 10 give ceil(10 / 4) = 3
        // slices.
        val chunks =  (Math
            .ceil((uploadEntity.fileSize.toDouble()) / (sliceSize)))
            .toInt()

        // Append the remaining slices to the upload session
        for(i in  1 ..  chunks - 1) {
            val chunkAuthHeader = requestFactory.authHeader(preUploadResponse.result.accessToken)
            // The offset in the append URL and the offset in the request body must match for each
            // slice.
            val downloadUrl = requestFactory.appendUrl(response.sessionId, offset * i)

            dataManager.restService.appendDropboxUpload(
                token = chunkAuthHeader,
                argsJson = downloadUrl,
                fileBytes = UnsecuredUploadFileDropBoxRequestBody(
                    streamStatusListener            = transferListener,
                    mimeType            = uploadEntity.mimeType,
                    inputStream         = stream,
                    fileSize       = uploadEntity.fileSize,
                    offset              = offset * i,
                    chunkSize         = (sliceSize)
                )
            ).blockingGet()
        }

        val finishAuthHeader = requestFactory.authHeader(preUploadResponse.result.accessToken)

        // In the example the finish offset is 10, the total byte count across all slices.
        val finishUrl = requestFactory.finishRequest(
            sessionId               = response.sessionId,
            offset                  = uploadEntity.fileSize,
            pathToUpload            = preUploadResponse.result.pathToUpload,
            propertiesTemplateId    = preUploadResponse.result.propertiesTemplateId,
            uuid                    = preUploadResponse.result.uuid)

        val finishResponse = dataManager.restService.finishDropboxUploadSession(
            token = finishAuthHeader,
            argsJson                 = finishUrl
        ).blockingGet() as Response<*>

        val res = finishResponse.code()
        val success = res in 200..299

        val taskResult  = TaskResult<Any>(success)
        return taskResult
        } finally {
            stream.close()
        }
    }

    /**
     * Only the pre-upload response, the upload entity and the stream listener are needed, because
     * no encryption data is used.
     */
    override fun validate(params: TaskParams): Boolean {
        val hasPreResponse =  params.hasKey("PREUPLOAD_RESPONSE") && params.hasKey("UPLOAD_ENTITY")
        val streamListener = params.hasKey("STREAM_LISTENER")

        return hasPreResponse && streamListener
    }

}
