/*
 * Pre-uploads a batch of files in one request. For each upload entity it makes a fresh AES-256 key
 * and passes it with the decrypted master key to AesGcmCipher. It also works out the size to
 * announce and builds one pre-upload request, keeping each file's side data in maps keyed by
 * uploadId. After one blocking bulk call, each result is paired with its entity by position and
 * gets its own TaskParams, returned as (uploadId, params) pairs.
 */
package app.upload.task

import app.crypto.format.AesGcmCipher
import app.crypto.format.ChunkEncryptionInfoRequest
import app.crypto.format.EncryptedChunkInfo
import app.keys.ElnovikKeyCipher
import app.mapping.BoxRequestFactory
import app.signin.presenter.BaseView.Companion.decodeToBytes
import app.signin.presenter.BaseView.Companion.encodeToString
import app.signin.presenter.BaseView.Companion.log
import app.task.queue.TaskParams
import app.task.queue.TaskResult
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.file.PreUploadBulkFilesRequest
import cloud.elnovik.treasure.data.models.file.PreUploadBulkFilesResponse
import cloud.elnovik.treasure.data.models.file.PreUploadFileRequest
import cloud.elnovik.treasure.data.models.file.PreUploadFileResponse
import cloud.elnovik.treasure.data.models.keys.EncryptResult
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import javax.crypto.KeyGenerator

class PreUploadBulkTask(encrypted: Boolean) : UploadTaskBase(encrypted) {

    init {
        name = "PreUploadBulkTask"
    }

    /**
     * Threshold for multipart uploads: 1024 * 1024 * 50 = 52,428,800 bytes (50 MiB).
     */
    val chunkSize = 1024 * 1024 * 50

    override fun doExecute(param: TaskParams): TaskResult<ArrayList<Pair<Long, TaskParams>>> {
        val dataManager = App.instance.dataManager
        val token = dataManager.getTokenInfo()
        // Missing entities, storage uuid or secure flag fall back to an empty list, empty string
        // and false; an empty batch still makes the bulk call, with no files.
        val entities = param.get2<List<UploadEntity>>("ENTITIES") ?: emptyList()
        val storageUuid = param.get2<String>("STORAGE_UUID") ?: ""
        val secured = param.get2<Boolean>("IS_SECURE") ?: false

        val taskParams = mutableListOf<TaskParams>()
        // Keyed by uploadId, so entities that share an uploadId, including several null ids,
        // overwrite each other's entries and the last one wins.
        val encryptedChunkInfoByUploadId = HashMap<Long?, EncryptedChunkInfo>()
        val chunkEncryptionInfoReqByUploadId = HashMap<Long?, ChunkEncryptionInfoRequest>()
        val encryptResultByUploadId = HashMap<Long?, EncryptResult>()
        val derivedFileSizeByUploadId = HashMap<Long?, Long>()

        val preUploadRequests = ArrayList<PreUploadFileRequest>(entities.size)

        entities.forEach { entity ->
            log(name, "pre-uploading ${entity.fileName}")
            // Create encryption result for this entity
            val elnovikKeyCipher = ElnovikKeyCipher()
            // The master key is fetched and decrypted again for every entity; a null master key
            // throws at the !!.
            val masterKey = dataManager.getMasterKey()
            val keyRsa = elnovikKeyCipher.decryptResult(masterKey!!)

            val keyGenerator = KeyGenerator.getInstance("AES")
            keyGenerator.init(256)
            val secret = keyGenerator.generateKey()
            val encodedKey = secret.encoded
            val base64Key = encodedKey.encodeToString()

            val encryptResult =
                AesGcmCipher().encrypt(base64Key.decodeToBytes(), keyRsa.decodeToBytes())

            // With IS_SECURE set the announced size comes from getEncryptedSize; otherwise it is
            // the plain file size.
            val derivedFileSize: Long = if (secured) {
                getEncryptedSize(entity)
            } else {
                entity.fileSize
            }

            // Multipart is decided on the plain size, not the derived one: a 60 MiB file gives
            // true, while a file of exactly 52,428,800 bytes gives false.
            val multiPart = entity.fileSize > chunkSize

            encryptedChunkInfoByUploadId[entity.uploadId] =
                buildUploadPayload(entity, encryptResult)
            chunkEncryptionInfoReqByUploadId[entity.uploadId] =
                buildUploadInfo(entity, encryptResult)
            encryptResultByUploadId[entity.uploadId] = encryptResult
            derivedFileSizeByUploadId[entity.uploadId] = derivedFileSize

            preUploadRequests.add(
                BoxRequestFactory().createPreUploadRequest(
                    fileUploadEntity = entity,
                    encryptResult = encryptResult,
                    fileSize = derivedFileSize,
                    encrypted = secured,
                    multiPart = multiPart
                )
            )
        }

        val bulkReq = PreUploadBulkFilesRequest(preUploadRequests)

        val bulkRes = dataManager.restService.preUploadBulkFiles(
            token,
            storageUuid,
            bulkReq
        ).blockingGet() as PreUploadBulkFilesResponse

        val results = bulkRes.results
        // Results are matched to entities by index, so they are expected in request order, with no
        // more results than entities.
        val parallelSendParams = results?.let { responses ->
            ArrayList<Pair<Long, TaskParams>>(responses.size).apply {
                responses.forEachIndexed { index, response ->
                    val requestUploadId = entities[index].uploadId
                    val sendParams = TaskParams().apply {
                        put("PREUPLOAD_UUID", response.uuid)
                        // Each result is wrapped in a PreUploadFileResponse carrying the bulk
                        // action and provider, so each file's params hold the same shape and keys
                        // that PreUploadTask puts.
                        payload["PREUPLOAD_RESPONSE"] = PreUploadFileResponse(
                            action = bulkRes.action,
                            provider = bulkRes.provider,
                            result = response,
                        )
                        put("CHUNK_ENC_INFO", encryptedChunkInfoByUploadId[requestUploadId])
                        put("CHUNK_ENC_REQ", chunkEncryptionInfoReqByUploadId[requestUploadId])
                        put("ENCYPTION_RESULT", encryptResultByUploadId[requestUploadId])
                        put("DERIVED_FILE_SIZE", derivedFileSizeByUploadId[requestUploadId])
                    }
                    taskParams.add(sendParams)
                    // A null uploadId is returned as -1 in the pair.
                    add((requestUploadId ?: -1L) to sendParams)
                }
            }
        }

        // If the response has no results, the value here is null and an empty list is returned.
        return TaskResult(parallelSendParams ?: ArrayList<Pair<Long, TaskParams>>())
    }

    override fun validate(params: TaskParams): Boolean {
        return params.hasKey("ENTITIES") && params.hasKey("STORAGE_UUID") && params.hasKey("IS_SECURE")
    }
}
