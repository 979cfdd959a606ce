/*
 * Uploads a file to Google Drive in a single multipart request to the Drive v3 upload endpoint.
 * The first part holds metadata built by metadataPart from the upload entity, the uuid and the
 * parent folder id. The second part holds the file content from createRequestBody, which receives
 * the nullable encryption request and chunk info. The call blocks until the response arrives, logs
 * before and after sending, and counts only an HTTP 2xx status as success.
 */
package app.upload.gdrive

import android.net.Uri
import app.crypto.TransferListener
import app.crypto.format.ChunkEncryptionInfoRequest
import app.crypto.format.EncryptedChunkInfo
import app.common.util.Logger
import app.mapping.BoxRequestFactory
import app.task.queue.TaskParams
import app.task.queue.TaskResult
import app.upload.task.UploadTaskBase
import retrofit2.Response
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.file.PreUploadFileResponse
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import okhttp3.MultipartBody

/**
 * The secure flag is passed unchanged to UploadTaskBase.
 */
class GDriveUploadTask(secure: Boolean) : UploadTaskBase(secure) {
    init {
        this.name = "GDriveUploadTask"
    }

    /**
     * The encryption values are cast as nullable, while the other three parameters must be present
     * and of the right type.
     */
    override fun doExecute(params: TaskParams): TaskResult<Any> {
        val preUploadResponse = params["PREUPLOAD_RESPONSE"] as PreUploadFileResponse
        val uploadEntity = params["UPLOAD_ENTITY"] as UploadEntity
        val transferListener = params["STREAM_LISTENER"] as TransferListener
        val chunkEncInfo = params["CHUNK_ENC_INFO"] as EncryptedChunkInfo?
        val chunkEncRequ = params["CHUNK_ENC_REQ"] as ChunkEncryptionInfoRequest?
        val dataManager = App.instance.dataManager
        // The multipart upload type makes Drive accept metadata and content together in one
        // request.
        val url = "https://www.googleapis.com/upload/drive/v3/files?uploadType=multipart"

        val uploadUri = Uri.parse(uploadEntity.uri)
        val stream = App
                .instance
                .contentResolver
                .openInputStream(uploadUri)!!

        val requestFactory      = BoxRequestFactory()
        Logger.log(name, "Sending file ${uploadEntity.fileName} to GDrive")
        val token               = preUploadResponse.result.accessToken
        // The Bearer header is built inline from the access token instead of through
        // requestFactory.authHeader.
        val authorizationHeader = "Bearer $token"
        val metaData            = requestFactory.metadataPart(
                                        entity              = uploadEntity,
                                        uuid                = preUploadResponse.result.uuid,
                                        gDriveParentFileId  = preUploadResponse.result.gDriveParentFileId)

        // MultipartBody.Part.create with null headers wraps the content body as the second part
        // after the metadata part.
        val response = dataManager.restService.uploadMultipart(
            url                 = url,
            jwt = authorizationHeader,
            filePart            = metaData,
            enkP             = MultipartBody.Part.create(
                                    null,
                                    createRequestBody(
                                        streamStatusListener    = transferListener,
                                        encryptionRequest          = chunkEncRequ,
                                        chunkInfo             = chunkEncInfo,
                                        inputStream              = stream,
                                        uploadEntity        = uploadEntity
                                    )
                                )).blockingGet() as Response<*>

        // This line is logged whenever blockingGet returns, including for non-2xx responses, so it
        // does not by itself mean the upload succeeded.
        Logger.log(name, "Sending file ${uploadEntity.fileName} to GDrive complete")
        val res                 = response.code()
        val success             = res in 200..299
        val taskResult          = TaskResult<Any>(success)
        return taskResult
    }


    override fun validate(params: TaskParams): Boolean {
        val hasPreResponse  =  params.hasKey("PREUPLOAD_RESPONSE")    && params.hasKey("UPLOAD_ENTITY")
        // This flag checks both the listener key and the encryption request key.
        val streamListener  = params.hasKey("STREAM_LISTENER")         && params.hasKey("CHUNK_ENC_REQ")
        val hasChunkEnc     = params.hasKey("CHUNK_ENC_INFO")

        // Returns true only when all five keys are present, including both encryption keys.
        return hasPreResponse && streamListener && hasChunkEnc
    }
}
