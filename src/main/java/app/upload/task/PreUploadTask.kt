/*
 * Pre-uploads a single file. It builds encryption data through the base class and works out the
 * size to announce. It then sends one blocking pre-upload request using the token from params.
 * Finally it publishes the response and the encryption data through putParam, under the same keys
 * PreUploadBulkTask fills for each file.
 */
package app.upload.task

import app.mapping.BoxRequestFactory
import app.signin.presenter.BaseView.Companion.log
import app.task.queue.TaskParams
import app.task.queue.TaskResult
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.file.PreUploadFileResponse
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity

open class PreUploadTask (encrypted: Boolean) : UploadTaskBase(encrypted) {
    init {
        name = "PreUploadTask"
    }

    override fun doExecute(param: TaskParams): TaskResult<PreUploadFileResponse> {
        log(name, "executing pre-upload")
        // TOKEN and UPLOAD_ENTITY are required by validate and dereferenced with !!. IS_MULTIPART
        // is optional and defaults to false, unlike the bulk task, which compares the size with 50
        // MiB.
        val token = param.get2<String>("TOKEN")!!
        val uploadEntity = param.get2<UploadEntity>("UPLOAD_ENTITY")!!
        val multipart = param.get2<Boolean>("IS_MULTIPART") ?: false

        //NOTE: Create builder for the pre-upload request
        val dataManager = App.instance.dataManager

        val encryptResult = createEncryptResult()

        val encryptionInfo = buildUploadInfo(uploadEntity, encryptResult)
        val chunkEncryptedInfo = buildUploadPayload(uploadEntity, encryptResult)


        // The constructor flag, not a param, decides whether getEncryptedSize or the plain size is
        // used; the same value goes into the request and into DERIVED_FILE_SIZE.
        val fileSize: Long = if (encrypted) {
            getEncryptedSize(uploadEntity)
        } else {
            uploadEntity.fileSize
        }
            val response = dataManager.restService.preUploadFile(
                token = token,
                storageUuid = uploadEntity.storageUuid,
                request = BoxRequestFactory().createPreUploadRequest(
                    fileUploadEntity = uploadEntity,
                    encryptResult = encryptResult,
                    fileSize = fileSize,
                    encrypted = encrypted,
                    multiPart = multipart
                )
            ).blockingGet() as PreUploadFileResponse
            putParam("PREUPLOAD_UUID", response.result.uuid)
            putParam("PREUPLOAD_RESPONSE", response)

            putParam("CHUNK_ENC_INFO", chunkEncryptedInfo)
            putParam("CHUNK_ENC_REQ", encryptionInfo)
            putParam("ENCYPTION_RESULT", encryptResult)
            putParam("DERIVED_FILE_SIZE", fileSize)
            return TaskResult(response)
    }

    override fun validate(params: TaskParams): Boolean {
        return params.hasKey("TOKEN") && params.hasKey("UPLOAD_ENTITY")
    }
}
