/*
 * Encrypts one byte range of a selected file and uploads it as a numbered part. doExecute decrypts
 * the file key with the master key, reads the range from the content URI and encrypts it with a
 * fresh IV into a cache file. It then sends that file in a blocking request and records the
 * returned ETag on the PartInfo. A callback passed into the request body reports bytes to the
 * listener and aborts the send when the stored upload has failed or no longer exists.
 */
package app.upload.tasks.part

import android.net.Uri
import android.os.Handler
import android.os.Looper
import cloud.elnovik.treasure.App
import app.common.util.ext.decodeKey
import app.signin.presenter.BaseView
import app.crypto.DataManager
import app.cloud.storage.files.FileStoreImpl
import app.cloud.storage.files.FileStore
import cloud.elnovik.treasure.data.models.file.PreUploadFileResponse
import cloud.elnovik.treasure.data.models.storage.load.LoadStatus
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import cloud.elnovik.treasure.data.models.storage.requestbody.UploadChunkRequestBody
import app.keys.ElnovikKeyCipher
import app.task.queue.BaseTask
import app.task.queue.TaskParams
import app.task.queue.TaskResult
import app.upload.s3.ProgressListener
import app.upload.part.PartInfo
import app.crypto.format.ChunkEncryptionInfoRequest
import app.crypto.format.AesGcmCipher
import app.crypto.format.EncryptedChunkInfo
import retrofit2.Response
import java.io.InputStream
import java.io.InterruptedIOException

class PartUploadTask(
        private val byteCountListener: ProgressListener
)
    :
        BaseTask() {

    private val dataManager: DataManager = App.instance.dataManager

    private val dataCipher: AesGcmCipher by lazy { AesGcmCipher() }

    private val fileHelper: FileStore by lazy {FileStoreImpl(App.instance.applicationContext)}

    /**
     * Holds the cache file written for this part. The request body reads it back, so it must be
     * set before sending.
     */
    var chunkUri: Uri? = null

    init {
        name = "TreasurePartUploadTask"
    }

    override fun doExecute(params: TaskParams): TaskResult<PartInfo> {
        val partInfo = params.get2<PartInfo>("PART_INFO")!!

        val jwtToken = params.get2<String>("TOKEN")!!
        val uploadEntity = params.get2<UploadEntity>("UPLOAD_ENTITY")!!
        val preUploadResponse = params.get2<PreUploadFileResponse>("PREUPLOAD_RESPONSE")!!

        val chunkEncInfo = params.get2<EncryptedChunkInfo>("CHUNK_ENC_INFO")!!
        val chunkEncRequest = params.get2<ChunkEncryptionInfoRequest>("CHUNK_ENC_REQ")!!

        val tmpDir = params.get2<String>("TEMP_CACHE_DIR")!!
        val uploadUrl = params.get2<String>("PART_URL")!!

        // Copying the URL onto partInfo means the returned PartInfo carries it.
        partInfo.uploadUrl = uploadUrl

        //Write to file cache dir
        val inputStream: InputStream =
                App.instance.contentResolver.openInputStream(Uri.parse(uploadEntity.uri))!!
        // The stream is opened before try so that finally closes it on every exit, including
        // failures while encrypting or writing the chunk.
        try {
        // The cache file is named by part number, so part 3 becomes file "3" in tmpDir.
        chunkUri = fileHelper.createFile(tmpDir, partInfo.partNumber.toString())

        BaseView.log(name, "writing chunk to --------- >> " + chunkUri)
        // This locks only on this task instance, so it serializes concurrent runs of the same
        // object, not separate part tasks.
        synchronized(this) {
            //Decrypt the file key with the master key
            val keyCipher = ElnovikKeyCipher()
            val masterKey = dataManager.getMasterKey()
            val decryptedMasterKey = keyCipher.decryptResult(masterKey!!)

            var decryptedVFileKey = dataCipher.decryptText(
                    chunkEncRequest.encryptedFileKey,
                    decryptedMasterKey.decodeKey(),
                    chunkEncRequest.encryptedFileKeyIv)


            // The length is end minus start. For example, offsets 0 and 5242880 give a
            // 5242880-byte buffer.
            val chunkLength: Int = (partInfo.endOffset - partInfo.startOffset).toInt()
            val chunkBytes = ByteArray(chunkLength)

            // skip may return fewer bytes than asked, or 0. When it returns 0, a single read()
            // tells end of stream apart from a stalled skip, and a byte consumed that way counts
            // as skipped.
            var toSkip = partInfo.startOffset
            while (toSkip > 0) {
                val skipped = inputStream.skip(toSkip)
                if (skipped > 0) {
                    toSkip -= skipped
                } else if (inputStream.read() == -1) {
                    break
                } else {
                    toSkip--
                }
            }
            // read may return fewer bytes than asked, so this loops. At end of stream it stops
            // early, and the unread tail of chunkBytes keeps its zero bytes.
            var readTotal = 0
            while (readTotal < chunkLength) {
                val n = inputStream.read(chunkBytes, readTotal, chunkLength - readTotal)
                if (n < 0) break
                readTotal += n
            }

            // Each part gets its own IV, which is placed before its ciphertext, so every part is
            // stored as IV followed by ciphered data.
            val initialVector = dataCipher.generateIv()
            val cipherResult = dataCipher.encryptWithIv(
                    chunkBytes,
                    decryptedVFileKey.decodeKey(),
                    initialVector
            )
            var result = initialVector + cipherResult.cipheredData

            //Add header on first chunk
            if (partInfo.partNumber == 1) {
                // Only part 1 gets the header, so it is written once, ahead of the first IV.
                result = chunkEncInfo.encryptionInfo + result
            }
            fileHelper.writeBytes(chunkUri!!, result)

            BaseView.log(name, "Encrypting part: " + partInfo.partNumber + ", length: " + chunkLength + ", result len: " + cipherResult.cipheredData.size)
        }
        } finally {
            inputStream.close()
        }

        BaseView.log(name, "Sending " + partInfo.partNumber)
        // The request body calls this with a byte count. It posts the count to the listener on the
        // main thread after 300 ms, then returns normally unless the stored upload is missing or
        // in an error state.
        val check :(Int) -> Unit = check@{
            Handler(Looper.getMainLooper())
                    .postDelayed({byteCountListener.addProgress(it)},300)

            val uploadToStage = dataManager.getUploadById(uploadEntity.uploadId!!)
            if(uploadToStage != null) {
                // Maps the stored integer to LoadStatus; for example, 3 gives ERROR and stops the
                // send. Values outside 0..6 throw.
                val status = when (uploadToStage.status) {
                    0 -> LoadStatus.QUEUE
                    1 -> LoadStatus.IN_PROGRESS
                    2 -> LoadStatus.COMPLETED
                    3 -> LoadStatus.ERROR
                    4 -> LoadStatus.ERROR_NO_RELOAD
                    5 -> LoadStatus.STAGED
                    6 -> LoadStatus.VERSION_ERROR
                    else -> throw IllegalArgumentException("this is unacceptable status")
                }
                if (status != LoadStatus.ERROR && status != LoadStatus.ERROR_NO_RELOAD)
                {
                    return@check
                }
            }
            // The upload is gone or has failed: stop sending this part
            BaseView.log(name, "${Thread.currentThread().id} -- cancelling")
            // Setting the interrupt flag and throwing InterruptedIOException ends the blocking
            // write from inside the request body.
            Thread.currentThread().interrupt()
            cancel()
            throw InterruptedIOException()
        }
        val uploadBody = UploadChunkRequestBody(chunkUri!!, chunkEncRequest.mimeType, partInfo.partNumber, check)

        val uploadResponse: Response<Unit>? = dataManager.restService.uploadBoxPart(
                uploadUrl,
                uploadBody,
                partInfo.partNumber,
                partInfo.uploadId
        ).blockingGet()

        // A null response skips the ETag check and returns partInfo with only the URL set. An
        // absent or empty ETag header cancels the task and fails it.
        if (uploadResponse != null) {
            val etag = uploadResponse.headers()["ETag"] ?: ""
            partInfo.eTag = etag

            if (etag.isEmpty()) {
                this.cancel()
                throw Exception("Missing ETag")
            }
        }
        return TaskResult(partInfo)
    }

    /**
     * Returns true only when all seven listed keys are present.
     */
    override fun validate(params: TaskParams): Boolean {
        return params.hasKey("PREUPLOAD_RESPONSE") &&
                params.hasKey("PART_INFO") &&
                params.hasKey("TOKEN") &&
                params.hasKey("UPLOAD_ENTITY") &&
                params.hasKey("CHUNK_ENC_REQ") &&
                params.hasKey("CHUNK_ENC_INFO") &&
                params.hasKey("PART_URL")
    }

}
