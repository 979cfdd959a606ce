/*
 * Queues file uploads as database rows scoped to one operation type, then sends each one to Box,
 * Dropbox, Google Drive or tcloud storage, encrypting it when required. startUploads resets
 * interrupted rows and then polls the QUEUE rows, starting at most maxParallelUploads background
 * jobs and tracking them in activeJobs by upload id. startUploadJob handles one row: it marks it
 * IN_PROGRESS, creates an encrypted content key, registers the file with the backend, sends
 * encrypted metadata, and then picks a single request or a chunked Dropbox or Box session by
 * provider and size. Progress callbacks write percentages back to the row, and failures are sorted
 * by cause into status codes, events and listener calls. The QueueStore overrides present the same
 * rows as QueueItem values.
 */
package app.data.load.impl

import android.net.Uri
import androidx.work.ListenableWorker
import app.crypto.format.AesGcmCipher
import app.crypto.format.ChunkEncryptionInfoRequest
import app.crypto.format.EncryptedChunkInfo
import app.crypto.format.FileContainer
import app.crypto.runInBackground
import app.crypto.DataManager
import app.crypto.Sha1Digester
import app.crypto.StreamDigester
import app.crypto.TransferListener
import queue.repository.QueueItem
import queue.repository.QueueStatus
import queue.repository.QueueStore
import app.mapping.BoxRequestFactory
import app.mapping.LoadStatusCodeMapper
import app.core.common.data.util.extensions.bytesToString
import app.core.common.data.util.extensions.stringToBytes
import app.mapping.ProviderMapper
import app.signin.presenter.BaseView
import app.upload.UploadListener
import app.util.StringUtils
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.data.models.file.BoxUploadSessionResponse
import cloud.elnovik.treasure.data.models.file.PreUploadFileResponse
import cloud.elnovik.treasure.data.models.storage.box.BoxPartResponse
import cloud.elnovik.treasure.data.models.storage.box.BoxPartUploadResponse
import cloud.elnovik.treasure.data.models.storage.dropbox.DropBoxStartResponse
import cloud.elnovik.treasure.data.models.storage.events.FileUploadError
import cloud.elnovik.treasure.data.models.storage.events.FileUploadedEvent
import cloud.elnovik.treasure.data.models.storage.events.UploadCanceled
import cloud.elnovik.treasure.data.models.storage.load.LoadOpType
import cloud.elnovik.treasure.data.models.storage.load.LoadStatus
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import cloud.elnovik.treasure.data.models.storage.requestbody.UploadFileRequestBody
import cloud.elnovik.treasure.data.models.storage.requestbody.box.UnsecuredUploadBoxRequestBody
import cloud.elnovik.treasure.data.models.storage.requestbody.box.UploadBoxRequestBody
import cloud.elnovik.treasure.data.models.storage.requestbody.dropbox.UnsecuredUploadFileDropBoxRequestBody
import cloud.elnovik.treasure.data.models.storage.requestbody.dropbox.UploadFileDropBoxRequestBody
import cloud.elnovik.treasure.data.models.storage.upload.UnencryptedUploadFileRequestBody
import cloud.elnovik.treasure.domain.model.error.IllegalFileException
import cloud.elnovik.treasure.domain.model.error.NoSuchSourceException
import cloud.elnovik.treasure.domain.model.error.UpdateUploadException
import cloud.elnovik.treasure.domain.model.load.BaseLoadItemModel
import cloud.elnovik.treasure.domain.model.load.UploadCompletedItemModel
import cloud.elnovik.treasure.domain.model.load.UploadErrorItemModel
import cloud.elnovik.treasure.domain.model.load.UploadErrorNoReloadItemModel
import cloud.elnovik.treasure.domain.model.load.UploadInProgressItemModel
import cloud.elnovik.treasure.domain.model.load.UploadQueueItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.FileData
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import cloud.elnovik.treasure.domain.workers.MultiUploadFileWorker
import cloud.elnovik.treasure.domain.workers.UploadFileParallelWorker
import kotlinx.coroutines.Job
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.InterruptedIOException
import java.net.UnknownHostException
import javax.crypto.KeyGenerator
import javax.net.ssl.SSLException
import io.reactivex.Observable
import io.reactivex.Single
import kotlin.math.ceil

/**
 * UploadLoadManager: Manages uploading files to various storage providers (including Dropbox, Box, etc.).
 *
 * Provides methods for:
 * - Managing the upload queue (pending, in progress, completed).
 * - Starting and cancelling uploads.
 * - Handling errors and user notifications.
 * - Interacting with the Room database for persistent upload state.
 */
open class UploadLoadManager(
    dataManager: DataManager,
    protected val operationType: LoadOpType = LoadOpType.UPLOAD
) : MetadataUploadService(dataManager), UploadRepository,
    QueueStore<UploadEntity> {

    /**
     * Builds the auth headers, range and digest headers, session requests and multipart parts for
     * every provider path in this class, not only the Box ones.
     */
    private val uploadMapper: BoxRequestFactory by lazy { BoxRequestFactory() }
    /**
     * Converts LoadStatus values to and from the integer codes stored in upload rows; every status
     * read or write here goes through it, so the stored codes stay consistent.
     */
    private val loadStatusMapper: LoadStatusCodeMapper by lazy { LoadStatusCodeMapper() }
    /**
     * Resolved once, when the manager is constructed, so App.instance must already be set up at
     * that point and the text does not follow a later change of locale.
     */
    private val errorUploadingTitle = App.instance.getString(R.string.notification_title_error_uploading)
    private val connectionErrorMessage: String = App.instance.getString(R.string.error_connection)
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes; a Dropbox upload uses the chunked session only when
     * the plaintext size is strictly greater than this.
     */
    private val dropboxSingleUploadLimit = 100 * 1024 * 1024
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes; a Box upload uses the chunked session when the
     * plaintext size is greater than or equal to this.
     */
    private val boxSingleUploadLimit = 50 * 1024 * 1024
    /**
     * Cap on concurrent jobs in processQueue; defaults to 10, and startUploads overwrites it with
     * a non-null parallel argument for the life of the shared instance.
     */
    private var maxParallelUploads = 10
    /**
     * Keys are upload ids turned into strings with toString, so a null id is stored and looked up
     * as "null"; isUploadActive, cancelUploadJob and processQueue all touch it while holding the
     * manager's monitor.
     */
    val activeJobs = HashMap<String, Job>()

    /**
     * Singleton pattern for UploadLoadManager.
     */
    companion object {
        // Created on the first getInstance call; later calls return the same object and ignore the
        // dataManager they pass.
        private var instance: UploadLoadManager? = null
        fun getInstance(dataManager: DataManager): UploadLoadManager {
            if (instance == null) {
                instance = UploadLoadManager(dataManager)
            }
            return instance!!
        }

        // Blocks the calling thread, polling every 100 ms, until no QUEUE row of this type remains
        // and no job is tracked. On each pass with a free slot it launches the first queued row
        // that has no job. For example, with maxParallelUploads 2 and rows A, B and C queued,
        // passes one and two launch A and B, and C waits until an entry leaves activeJobs.
        private fun processQueue(uploadLoadManager: UploadLoadManager, listener: UploadListener){
            while (uploadLoadManager.getUploadsByType().isNotEmpty() || uploadLoadManager.activeJobs.isNotEmpty()) {
                val uploadQueue = uploadLoadManager.getUploadsByType()
                if (uploadLoadManager.activeJobs.size < uploadLoadManager.maxParallelUploads && uploadQueue.isNotEmpty()) {
                    // A running upload can still read as QUEUE until its job changes the row, so
                    // without this filter the same row would be picked again on the next pass.
                    val filteredUploads = uploadQueue.filterNot { queued -> uploadLoadManager.isUploadActive(queued.uploadId) }
                    val upload = filteredUploads.firstOrNull()

                    if (upload != null) {
                        // The filter above ran without the lock, so the active check and the
                        // insert are repeated as one step under the monitor that cancelUploadJob
                        // also takes.
                        synchronized(uploadLoadManager) {
                            if (!uploadLoadManager.isUploadActive(upload.uploadId)) {
                                // cancelUploadJob is passed as the result callback, and that
                                // removal is the only step in this loop that shrinks activeJobs
                                // and frees a slot.
                                uploadLoadManager.activeJobs[upload.uploadId.toString()] = runInBackground(
                                    task = { UploadInBackgroundCoroutine(uploadLoadManager, listener, upload).run() },
                                    result = { uploadLoadManager.cancelUploadJob(upload.uploadId) }
                                )
                            }
                        }
                    }
                }
                // Without this pause the loop would spin and query the database continuously while
                // waiting for slots or for jobs to finish.
                Thread.sleep(100)
            }
        }
    }

    /**
     * Puts this operation's uploads back as in progress when they have a running job, otherwise as queued.
     */
    fun requeueInterruptedUploads() {
        // Rows that still have a tracked job stay IN_PROGRESS; every other IN_PROGRESS or QUEUE
        // row, such as one left IN_PROGRESS when its process was killed, goes back to QUEUE so
        // processQueue picks it up again.
        val downloads = getQueuedUploads(operationType)
        downloads.filter { it.opType == operationType.ordinal }.forEach { upload ->
            val newStatus = when {
                isUploadActive(upload.uploadId) -> LoadStatus.IN_PROGRESS
                else -> LoadStatus.QUEUE
            }
            setUploadStatus(upload, newStatus)
        }
    }

    /**
     * Sets the status of a given upload entity.
     */
    fun setUploadStatus(upload: UploadEntity, status: LoadStatus) {
        // A row that was never inserted has a null id, and the !! throws a NullPointerException
        // for it.
        val uploadId = upload.uploadId!!
        dataManager.updateUploadStatus(uploadId, loadStatusMapper.toStatusCode(status))
    }

    /**
     * Starts all queued uploads in parallel.
     * Returns a Single for the upload worker result.
     */
    fun startUploads(listener: UploadListener, parallel: Int?): Single<ListenableWorker.Result> {
        // The callable blocks the subscribing thread until processQueue returns, so the Single
        // emits only after the whole queue has drained.
        return Single.fromCallable {
            try {
                requeueInterruptedUploads()
                // A null argument keeps the current cap.
                parallel?.let { maxParallelUploads = it }
                processQueue(this, listener)
            } catch (e: Exception) {
                // An exception from the queue loop is absorbed here: every tracked job is
                // cancelled, the map is cleared under the lock, the IN_PROGRESS and QUEUE rows are
                // deleted, and the Single still reports success.
                e.printStackTrace()
                synchronized(this) {
                    activeJobs.forEach { (_, job) ->
                        while (job.isActive) {
                            job.cancel()
                        }
                    }
                    activeJobs.clear()
                }
                dataManager.deleteUploadsByStatus(
                    arrayListOf(
                        loadStatusMapper.toStatusCode(LoadStatus.IN_PROGRESS),
                        loadStatusMapper.toStatusCode(LoadStatus.QUEUE)
                    )
                )
            }
            // Reached on normal completion and after the cleanup in the catch block.
            ListenableWorker.Result.success()
        }.onErrorReturn { throwable ->
            throwable.printStackTrace()
            // onErrorReturn only sees exceptions thrown outside the try, for example from the
            // cleanup itself, and turns them into a failed worker result.
            BaseView.log(className, "Finish")
            ListenableWorker.Result.failure()
        }
    }

    /** The master key as text, unsealed with the device key. */
    private fun masterKey() = elnovikKeyCipher.decryptResult(dataManager.getMasterKey()!!)

    /**
     * Does not insert anything; it increments the retry count of the row with this id, using 0
     * when the entity has no id.
     */
    override fun addUpload(entity: UploadEntity) {
        val id = entity.uploadId ?: 0L
        dataManager.transferDao.incrementUploadRetryCount(id)
    }

    /**
     * Uploads a file in encrypted chunks to Box.
     * Handles splitting into parts and assembling on Box.
     */
    private fun uploadBoxChunkedEncrypted(uploadEntity: UploadEntity, boxUploadSessionResponse: BoxUploadSessionResponse,
                                          chunkEncryptionInfo: EncryptedChunkInfo,
                                          chunkEncryptionInfoRequest: ChunkEncryptionInfoRequest,
                                          preUploadResponse: PreUploadFileResponse,
                                          streamStatusListener: TransferListener
    ){
        // Collects the part record from each chunk response in upload order; the commit request at
        // the end lists them in that order.
        val boxPartResponses = ArrayList<BoxPartResponse>()
        val total = boxUploadSessionResponse.totalParts
        // Part i starts at byte i * partSize of the encrypted stream; the Box session response
        // sets both the part size and the part count.
        val partSize = boxUploadSessionResponse.partSize
        val sessionId = boxUploadSessionResponse.id
        val initialEncryptionInfoLength = chunkEncryptionInfo.encryptionInfo.size.toLong()
        val initialEncryptionInfoOffset = chunkEncryptionInfo.offset.toLong()
        // The header length plus the offset is the same total that startUploadJob sent to the
        // backend and used when creating the session; here it ends the last range and sets the
        // length of the whole-file digest.
        val encryptedFileMetadataSize = initialEncryptionInfoLength + initialEncryptionInfoOffset
        val encryptedFileUri = Uri.parse(uploadEntity.uri)
        // Two separate streams over the same file: myStream feeds the request bodies, and
        // myStreamForDigest is read part by part to build each part's digest before that part is
        // sent.
        val myStream = App.instance.contentResolver.openInputStream(encryptedFileUri)!!
        val myStreamForDigest = App.instance.contentResolver.openInputStream(encryptedFileUri)!!
        try {
        // Holds the bytes that a request body did not send inside its own range; they are carried
        // into the next iteration so they are both digested and sent at the start of the next
        // part.
        var nextInputStream: ByteArrayInputStream? = null
        val digester = StreamDigester()
        for (i in 0 until total) {
            val startRange = partSize.toLong() * i
            // Ranges are inclusive. For example, with partSize 8,388,608, three parts and a total
            // of 20,000,000 bytes: part 0 covers 0–8,388,607, part 1 covers 8,388,608–16,777,215,
            // and part 2 covers 16,777,216–19,999,999.
            val endRange = if (i == total - 1) (encryptedFileMetadataSize - 1) else (startRange + partSize - 1)
            val digest: String

            // The first part's digest begins with the header bytes from encryptionInfo, which
            // matches the body built with isFirst true, so the header leads the uploaded data.
            if (i == 0) {
                val byteArrayInputStream = ByteArrayInputStream(chunkEncryptionInfo.encryptionInfo)
                digest = digester.computeDigest(
                    myStreamForDigest, partSize, byteArrayInputStream,
                    chunkEncryptionInfoRequest.encryptedFileKey,
                    chunkEncryptionInfoRequest.encryptedFileKeyIv,
                    masterKey(),
                    chunkEncryptionInfo.encryptedFileIv
                )
            } else {
                // A ByteArrayInputStream can be read only once, so the leftover bytes are copied
                // into one buffer and wrapped twice: one copy goes to the digest and the other
                // becomes the body's leading input.
                val byteArrayOutputStream = ByteArrayOutputStream()
                var byteArrayInputStreamDigest: ByteArrayInputStream? = null
                if (nextInputStream != null) {
                    // copy the part left over from the previous body so it is both digested and sent
                    byteArrayOutputStream.also {
                        val data = ByteArray(1024)
                        while (true) {
                            val read = nextInputStream!!.read(data)
                            // read returns -1 at the end of the stream, which ends the copy.
                            if (read <= -1) {
                                break
                            }
                            it.write(data, 0, read)
                        }
                        it.flush()
                    }
                    byteArrayInputStreamDigest = ByteArrayInputStream(byteArrayOutputStream.toByteArray())
                    nextInputStream = ByteArrayInputStream(byteArrayOutputStream.toByteArray())
                }
                digest = digester.computeDigest(
                    myStreamForDigest, partSize, byteArrayInputStreamDigest,
                    chunkEncryptionInfoRequest.encryptedFileKey,
                    chunkEncryptionInfoRequest.encryptedFileKeyIv,
                    masterKey(),
                    chunkEncryptionInfo.encryptedFileIv
                )
            }
            // The chunk length is endRange - startRange + 1, converted to Int, so a single part
            // must fit in an Int; the body encrypts the content it reads from myStream using the
            // file key, its iv and the master key.
            val requestBody = UploadBoxRequestBody(streamStatusListener, uploadEntity.mimeType, myStream,
                startRange, (endRange - startRange + 1).toInt(), nextInputStream,
                chunkEncryptionInfoRequest.encryptedFileKey, chunkEncryptionInfoRequest.encryptedFileKeyIv,
                fileSize = uploadEntity.fileSize,
                mk = masterKey(),
                isFirst = (i == 0),
                chunkEncryptionInfo = chunkEncryptionInfo)
            // Blocks until Box accepts the part; the cast assumes the service returns a
            // BoxPartUploadResponse, and any failure ends the loop and leaves the session
            // uncommitted.
            val response =
                dataManager.restService.uploadBoxChunk(uploadMapper.createAuthToken(preUploadResponse.result.accessToken),
                    uploadMapper.createRangeHeader(startRange, endRange, encryptedFileMetadataSize),
                    uploadMapper.createDigestHeader(digest), sessionId,
                    requestBody).blockingGet() as BoxPartUploadResponse
            boxPartResponses.add(response.part)
            // Whatever this body read past its range is kept for the next part.
            nextInputStream = requestBody.remainingInputStream
        }
        // The whole-file digest is computed over a fresh stream with the same header and keys, so
        // it covers exactly the concatenation of all parts; use closes that stream.
        val digest = App.instance.contentResolver
            .openInputStream(encryptedFileUri)!!.use { myStreamForDigest1 -> digester.computeDigest(
            myStreamForDigest1, encryptedFileMetadataSize.toInt(),
            ByteArrayInputStream(chunkEncryptionInfo.encryptionInfo),
            chunkEncryptionInfoRequest.encryptedFileKey, chunkEncryptionInfoRequest.encryptedFileKeyIv,
            masterKey(), chunkEncryptionInfo.encryptedFileIv
        ) }
        // The commit sends the ordered part list and the file's lastModified value; it blocks, and
        // an error propagates to startUploadJob.
        dataManager.restService.commitBoxUploadSession(uploadMapper.createAuthToken(preUploadResponse.result.accessToken),
            sessionId, uploadMapper.createDigestHeader(digest),
            uploadMapper.createCommitRequest(boxPartResponses, uploadEntity.lastModified)).blockingGet()
        } finally {
            // Closes both streams whether the parts succeed or fail.
            myStream.close()
            myStreamForDigest.close()
        }
    }

    /**
     * Uploads a file in unencrypted chunks to Box.
     * Handles splitting into parts and assembling on Box.
     */
    private fun uploadBoxChunkedUnencrypted(uploadEntity: UploadEntity, boxUploadSessionResponse: BoxUploadSessionResponse,
                                            preUploadResponse: PreUploadFileResponse,
                                            streamStatusListener: TransferListener
    ){
        val boxPartResponses = ArrayList<BoxPartResponse>()
        val total = boxUploadSessionResponse.totalParts
        val partSize = boxUploadSessionResponse.partSize
        val sessionId = boxUploadSessionResponse.id
        val fileSize = uploadEntity.fileSize
        val encryptedFileUri = Uri.parse(uploadEntity.uri)
        val myStream = App.instance.contentResolver.openInputStream(encryptedFileUri)!!
        val myStreamForDigest = App.instance.contentResolver.openInputStream(encryptedFileUri)!!
        try {
        // The digest stream is shared across iterations and never reopened, so each call starts
        // where the previous call left the stream.
        val digester = Sha1Digester()
        for (i in 0 until total) {
            val startRange = partSize.toLong() * i
            // The last part ends at fileSize - 1. For example, with partSize 8,388,608 and
            // fileSize 60,000,000, part 7 covers 58,720,256–59,999,999, which is 1,279,744 bytes.
            val endRange = if (i == total - 1) (fileSize - 1) else (startRange + partSize - 1)
            val digest: String
            digest = digester.digestPrefix(
                myStreamForDigest, partSize.toLong())
            // The body sends chunkSize bytes of myStream starting at offset, with no encryption
            // and no carried-over bytes, unlike the encrypted variant.
            val requestBody = UnsecuredUploadBoxRequestBody(streamStatusListener, uploadEntity.mimeType, myStream,
                fileSize = fileSize, offset = startRange,
                chunkSize = (endRange - startRange + 1))
            val response = dataManager.restService.uploadBoxChunk(uploadMapper.createAuthToken(preUploadResponse.result.accessToken),
                    uploadMapper.createRangeHeader(startRange, endRange, fileSize),
                    uploadMapper.createDigestHeader(digest), sessionId,
                    requestBody).blockingGet() as BoxPartUploadResponse
            boxPartResponses.add(response.part)
        }
        // The commit digest covers fileSize bytes read from a fresh stream, which use closes
        // afterwards.
        val digest = App.instance.contentResolver.openInputStream(encryptedFileUri)!!.use { myStreamForDigest1 ->
            digester.digestPrefix(
            myStreamForDigest1, fileSize) }
        dataManager.restService.commitBoxUploadSession(uploadMapper.createAuthToken(preUploadResponse.result.accessToken),
            sessionId, uploadMapper.createDigestHeader(digest),
            uploadMapper.createCommitRequest(boxPartResponses, uploadEntity.lastModified)).blockingGet()
        } finally {
            myStream.close()
            myStreamForDigest.close()
        }
    }

    /**
     * Does not change any upload field; it resets the retry count of the row with this id, using 0
     * when the entity has no id.
     */
    override fun updateUpload(entity: UploadEntity) {
        val id = entity.uploadId ?: 0L
        dataManager.transferDao.resetUploadRetryCount(id)
    }

    /**
     * Runs a Dropbox upload session from one open stream: the start call sends the first encrypted
     * chunk together with the header, each append sends the next chunk at a computed cursor, and
     * the finish call closes the session at the total encrypted length.
     */
    private fun uploadDropBoxChunkedEncrypted(uploadEntity: UploadEntity,
                                              preUploadResponse: PreUploadFileResponse,
                                              chunkEncryptionInfoRequest: ChunkEncryptionInfoRequest,
                                              streamStatusListener: TransferListener,
                                              encryptedFileInfo: EncryptedChunkInfo)
    {
        val fileUri = Uri.parse(uploadEntity.uri)
        val myStream = App.instance.contentResolver.openInputStream(fileUri)!!
        try {
        val uploadFileDropBoxRequestBody = UploadFileDropBoxRequestBody(streamStatusListener, uploadEntity.mimeType, myStream,
            chunkEncryptionInfoRequest.encryptedFileKey,
            chunkEncryptionInfoRequest.encryptedFileKeyIv,
            uploadEntity.fileSize,
            masterKey(),
            0L, 2, true, encryptedFileInfo)
        val bearerAccessToken = uploadMapper.authHeader(preUploadResponse.result.accessToken)
        val callPath = uploadMapper.contentType()

        val dropBoxResponse = dataManager.restService.startDropboxUploadSession(
            bearerAccessToken,
            callPath,
            uploadFileDropBoxRequestBody
        ).blockingGet() as DropBoxStartResponse

        // The step between append cursors is (FileContainer.chunkSize + 16) * 2 bytes of encrypted
        // output.
        val chunkSize = (FileContainer.chunkSize + 16) * 2
        // Counts the appends after the start call, which already sent the first chunk; the
        // plaintext fileSize is divided by the encrypted step. For example, a 250,000,000-byte
        // file with a 100,000,000-byte step gives ceil(2.5) - 1 = 2 appends.
        val total = ceil(uploadEntity.fileSize.toDouble() / chunkSize.toDouble()).toInt() - 1
        for (i in 1..total) {
            // The cursor for append i is the header length plus i steps, and it is passed to
            // appendUrl as the session offset.
            val offset =
                encryptedFileInfo.encryptionInfo.size.toLong() + (chunkSize * i).toLong()
            val uploadFileDropBoxRequestBody = UploadFileDropBoxRequestBody(streamStatusListener, uploadEntity.mimeType, myStream,
                chunkEncryptionInfoRequest.encryptedFileKey,
                chunkEncryptionInfoRequest.encryptedFileKeyIv,
                chunkEncryptionInfoRequest.fileSize,
                masterKey(),
                offset, 2, false, encryptedFileInfo)
            dataManager.restService.appendDropboxUpload(uploadMapper.authHeader(preUploadResponse.result.accessToken),
                uploadMapper.appendUrl(dropBoxResponse.sessionId, offset),
                uploadFileDropBoxRequestBody).blockingGet()
        }
        // The finish cursor is the header length plus encryptionInfo.offset, which is the same
        // total that startUploadJob reported to the backend.
        val offset =
            encryptedFileInfo.offset.toLong() + encryptedFileInfo.encryptionInfo.size.toLong()
        // The !! on uuid throws if the pre-upload response carries no uuid.
        dataManager.restService.finishDropboxUploadSession(uploadMapper.authHeader(preUploadResponse.result.accessToken),
            uploadMapper.finishRequest(dropBoxResponse.sessionId, offset, preUploadResponse.result.pathToUpload,
            preUploadResponse.result.propertiesTemplateId, preUploadResponse.result.uuid!!)).blockingGet()
        } finally {
            myStream.close()
        }
    }

    /**
     * Same three-call Dropbox session as the encrypted variant, but with plain chunks of
     * FileContainer.chunkSize bytes and no header.
     */
    private fun uploadDropBoxChunkedUnencrypted(uploadEntity: UploadEntity,
                                                preUploadResponse: PreUploadFileResponse,
                                                streamStatusListener: TransferListener
    ) {
        val chunkSize = FileContainer.chunkSize.toLong()
        val fileUri = Uri.parse(uploadEntity.uri)
        val myStream = App.instance.contentResolver.openInputStream(fileUri)!!
        try {
        val uploadFileDropBoxRequestBody = UnsecuredUploadFileDropBoxRequestBody(streamStatusListener, uploadEntity.mimeType, myStream,
            uploadEntity.fileSize,
            0, chunkSize)
        val bearerAccessToken = uploadMapper.authHeader(preUploadResponse.result.accessToken)
        val callPath = uploadMapper.contentType()

        val dropBoxResponse = dataManager.restService.startDropboxUploadSession(
            bearerAccessToken,
            callPath,
            uploadFileDropBoxRequestBody
        ).blockingGet() as DropBoxStartResponse

        // Counts the appends after the start chunk. For example, with a 4,194,304-byte chunk and a
        // 10,000,000-byte file, ceil(2.38) = 3 gives 2 appends, at offsets 4,194,304 and
        // 8,388,608.
        val total = ceil(uploadEntity.fileSize.toDouble() / chunkSize.toDouble()).toInt() - 1


        for (i in 1..total) {
            // The cursor equals the number of bytes already sent, because every earlier call sent
            // one full chunk.
            val offset = chunkSize * i
            val uploadFileDropBoxRequestBody = UnsecuredUploadFileDropBoxRequestBody(streamStatusListener, uploadEntity.mimeType, myStream,
                uploadEntity.fileSize,
                offset, chunkSize)
            dataManager.restService.appendDropboxUpload(uploadMapper.authHeader(preUploadResponse.result.accessToken),
                uploadMapper.appendUrl(dropBoxResponse.sessionId, offset),
                uploadFileDropBoxRequestBody).blockingGet()
        }
        // The finish cursor is the whole plaintext file size; for the example above that is
        // 10,000,000.
        dataManager.restService.finishDropboxUploadSession(uploadMapper.authHeader(preUploadResponse.result.accessToken),
            uploadMapper.finishRequest(dropBoxResponse.sessionId, uploadEntity.fileSize,
                preUploadResponse.result.pathToUpload,
                preUploadResponse.result.propertiesTemplateId,
                preUploadResponse.result.uuid)).blockingGet()
        } finally {
            myStream.close()
        }
    }

    /**
     * Returns the queued and in-progress uploads that match the operation type.
     */
    @Synchronized
    override fun getAllItems(): List<QueueItem<UploadEntity>> {
        // Rows without an id map to queue id 0.
        return getQueuedUploads(operationType).filter { it.opType == operationType.ordinal }.map { QueueItem(it.uploadId ?: 0L, it) }
    }

    /**
     * Returns all uploads of the operation type.
     */
    @Synchronized
    override fun getPendingItems(): List<QueueItem<UploadEntity>> {
        return dataManager.transferDao.getUploadsByOperationType(operationType.ordinal)
            .map { QueueItem(it.uploadId ?: 0L, it) }
    }

    /**
     * Counts the uploads of the operation type.
     */
    override fun observeUploadProgress(): Single<Int> {
        // The count is taken once, when the Single is subscribed, and does not follow later
        // changes to the table.
        return Single.fromCallable { dataManager.transferDao
            .getUploadsByOperationType(operationType.ordinal)
            .filter { it.opType == operationType.ordinal }
            .size}
    }

    /**
     * Only deletes the row. A running job is not cancelled here, but its next progress write then
     * updates no rows, and onProgress throws UpdateUploadException, which startUploadJob handles
     * as a cancellation.
     */
    override fun cancelUploadById(id: Long) {
        dataManager.deleteUploadById(id)
    }

    /**
     * Removes a single item from the queue.
     */
    override fun removeItem(item: UploadEntity) {
        // A null id throws a NullPointerException from the !!.
        val id = item.uploadId!!
        dataManager.deleteUploadById(id)
    }

    @Synchronized
    override fun count(): Int {
        // Counts every row of this type that has not reached a finished or failed state.
        val statuses = listOf(
            loadStatusMapper.toStatusCode(LoadStatus.QUEUE),
            loadStatusMapper.toStatusCode(LoadStatus.IN_PROGRESS),
            loadStatusMapper.toStatusCode(LoadStatus.STAGED)
        )
        return dataManager.countUploadsByStatus(statuses, operationType.ordinal)
    }

    @Synchronized
    override fun setAllStatus(state: QueueStatus) {
        // Any QueueStatus without its own branch is stored as VERSION_ERROR.
        val newStatus = when (state) {
            QueueStatus.QUEUE -> LoadStatus.QUEUE
            QueueStatus.IN_PROGRESS -> LoadStatus.IN_PROGRESS
            QueueStatus.COMPLETED -> LoadStatus.COMPLETED
            QueueStatus.ERROR -> LoadStatus.ERROR
            QueueStatus.ERROR_NO_RELOAD -> LoadStatus.ERROR_NO_RELOAD
            QueueStatus.STAGED -> LoadStatus.STAGED
            else -> LoadStatus.VERSION_ERROR
        }
        val stagedStatus = loadStatusMapper.toStatusCode(LoadStatus.STAGED)
        val inProgressStatus = loadStatusMapper.toStatusCode(LoadStatus.IN_PROGRESS)
        val queueStatus = loadStatusMapper.toStatusCode(LoadStatus.QUEUE)

        // Only rows that are currently STAGED, IN_PROGRESS or QUEUE are changed; completed and
        // failed rows keep their status.
        dataManager.transferDao.setUploadStatuses(
            listOf(stagedStatus, inProgressStatus, queueStatus),
            loadStatusMapper.toStatusCode(newStatus),
            operationType.ordinal
        )
    }

    @Synchronized
    override fun getCompletedItems(): List<QueueItem<UploadEntity>> {
        // Built from getUploadsByType, so it returns the rows of this type whose status is QUEUE.
        return getUploadsByType().filter { it.opType == operationType.ordinal }
            .map { QueueItem(it.uploadId ?: 0L, it) }
    }

    @Synchronized
    override fun getItemsPage(limit: Int): List<QueueItem<UploadEntity>> {
        // A positive limit returns one page of STAGED rows; a limit of zero or less returns all
        // STAGED rows.
        val source =
            if (limit > 0) dataManager.transferDao.getUploadsPage(
                arrayListOf(loadStatusMapper.toStatusCode(LoadStatus.STAGED)), limit, operationType.ordinal)
            else dataManager.transferDao.getUploadsByStatus(
                arrayListOf(loadStatusMapper.toStatusCode(LoadStatus.STAGED)), operationType.ordinal)
        return source
            .filter { it.opType == operationType.ordinal }
            .map { QueueItem(it.uploadId ?: 0L, it) }
    }

    override fun getNextItem(): QueueItem<UploadEntity>? {
        val queueStatus = loadStatusMapper.toStatusCode(LoadStatus.QUEUE)
        // Returns null when nothing is queued; a row without an id maps to -1 here, where the
        // other methods use 0.
        return dataManager.transferDao.getUploadsPage(listOf(queueStatus), 1, operationType.ordinal).firstOrNull()
            ?.let { entity ->
                QueueItem(entity.uploadId ?: -1L, entity)
            }
    }

    override fun deleteUploadById(id: Long){
        dataManager.deleteUploadById(id)
    }

    override fun enqueue(item: UploadEntity): Long {
        // The insert runs under the manager's monitor and returns the id the DAO assigns.
        return synchronized(this) {
            dataManager.transferDao.insertUpload(item)
        }
    }

    /**
     * Stages the files with valid names for upload and starts the upload worker.
     * Throws IllegalFileException when none of the names is valid.
     */
    override fun startUpload(filesData: List<FileData>, rootFolderUuid: String,
                             providerStorageModel: ProviderStorageModel,
                             shouldEncrypt: Boolean) {
        // Files with invalid names are dropped and never reported; IllegalFileException is thrown
        // only when none of the names is valid, which includes an empty list, since any returns
        // false for it.
        if (filesData.any { fileData ->
                StringUtils.isValidName(fileData.name)
            }) {
            val uploads = filesData.filter { fileData ->
                StringUtils.isValidName(fileData.name)
            }.map { fileData ->
                UploadEntity(
                    uri = fileData.uri,
                    fileName = StringUtils.escape(fileData.name),
                    fileSize = fileData.size,
                    mimeType = fileData.mimeType,
                    lastModified = fileData.lastModified,
                    rootFolderUuid = rootFolderUuid,
                    storageUuid = providerStorageModel.uuid,
                    storageName = when (providerStorageModel.provider) {
                        Provider.TCLOUD -> "tcloud"
                        Provider.GDRIVE -> "gdrive"
                        Provider.BOX -> "box"
                        Provider.DROPBOX -> "dropbox"
                        else -> throw IllegalArgumentException(
                            App.instance.getString(R.string.storage_not_handled)
                        )
                    },
                    status = loadStatusMapper.toStatusCode(LoadStatus.STAGED),
                    isSecure = shouldEncrypt
                )
            }
            // The rows are written before the worker is enqueued, so the worker finds them when it
            // starts.
            insertUploads(uploads)
            App.instance.enqueueWorker(MultiUploadFileWorker::class.java, "upload_worker", false, true)
        }else{
            throw IllegalFileException()
        }
    }

    override fun cancelAllUploads() {
        // Deletes every row of this type, whatever its status; jobs in activeJobs keep running
        // until their next progress write finds no row.
        dataManager.transferDao.deleteUploadByOpType(operationType.ordinal)
    }

    /**
     * Creates the appropriate request body for uploads, with or without encryption.
     */
    private fun createRequestBody(
        streamStatusListener: TransferListener,
        encryptionInfo: ChunkEncryptionInfoRequest?,
        encryptedFileInfo: EncryptedChunkInfo?,
        inputStream: InputStream,
        uploadEntity: UploadEntity,
        shouldEncrypted: Boolean
    ): RequestBody {
        // The encrypted branch needs both encryption arguments; a null in either one throws a
        // NullPointerException from the !!.
        return if (shouldEncrypted) {
            // This bare !! makes encryptionInfo smart-cast to non-null for the call below.
            encryptionInfo!!
            UploadFileRequestBody(
                streamStatusListener,
                encryptionInfo, inputStream,
                encryptionInfo.encryptedFileKey,
                encryptionInfo.encryptedFileKeyIv, uploadEntity.fileSize,
                masterKey(),
                encryptedFileInfo!!
            )
        } else {
            // The plain body ignores both encryption arguments and sends the stream with the row's
            // mime type and size.
            UnencryptedUploadFileRequestBody(
                streamStatusListener,
                uploadEntity.mimeType, inputStream,
                uploadEntity.fileSize
            )
        }
    }

    /**
     * Takes the operation type as a parameter instead of using the field; returns the IN_PROGRESS
     * and QUEUE rows whose opType matches it.
     */
    fun getQueuedUploads(operationType: LoadOpType): List<UploadEntity>{
        return dataManager.transferDao.getUploadsByStatus(
            arrayListOf(
                loadStatusMapper.toStatusCode(LoadStatus.IN_PROGRESS),
                loadStatusMapper.toStatusCode(LoadStatus.QUEUE)
            ), operationType.ordinal
        ).filter { it.opType == operationType.ordinal }
    }

    /**
     * Handles uploading a file to the storage provider (Box, Dropbox, etc.).
     */
    private fun uploadToProvider(
        provider: Provider,
        encryptionInfo: ChunkEncryptionInfoRequest?,
        uploadEntity: UploadEntity,
        preUploadResponse: PreUploadFileResponse,
        myStream: InputStream,
        streamStatusListener: TransferListener,
        encryptedFileInfo: EncryptedChunkInfo?,
        shouldEncrypted: Boolean
    ): Single<Response<Unit>> {
        // Every branch returns a Single that the caller blocks on; only the Box branch performs a
        // blocking network call while building it.
        return when (provider) {
            // This branch uses !! on both encryption arguments, so it depends on startUploadJob
            // always setting shouldEncrypted for this provider.
            Provider.TCLOUD -> {
                dataManager.restService.updateS3Object(
                    preUploadResponse.result.url,
                    preUploadResponse.result.uuid!!, uploadEntity.mimeType,
                    createRequestBody(
                        streamStatusListener, encryptionInfo!!, encryptedFileInfo!!,
                        myStream, uploadEntity, shouldEncrypted
                    )
                )
            }
            Provider.BOX -> {
                val accessToken = uploadMapper.createAuthToken(preUploadResponse.result.accessToken)
                val url = "https://upload.box.com/api/2.0/files/content"

                val boxRequest = uploadMapper.createFileInfoOptionsRequest(
                    uploadEntity,
                    preUploadResponse.result.uuid,
                    preUploadResponse.result.boxParentId
                )

                // The response is discarded; only an error from this check stops the upload,
                // because blockingGet throws it.
                dataManager.restService.getBoxUploadOptions(
                    accessToken,
                    boxRequest
                ).blockingGet()

                val headers = uploadMapper.createUploadHeaders(
                    uploadEntity,
                    preUploadResponse.result.uuid,
                    preUploadResponse.result.boxParentId
                )

                // The multipart wraps the row's metadata and the content body, which is encrypted
                // or plain depending on shouldEncrypted.
                val body = uploadMapper.createUploadMultipart(
                    uploadEntity,
                    preUploadResponse.result.uuid,
                    createRequestBody(
                        streamStatusListener, encryptionInfo,
                        encryptedFileInfo, myStream, uploadEntity, shouldEncrypted
                    )
                )

                dataManager.restService.uploadMultipart(
                    url,
                    uploadMapper.createAuthToken(preUploadResponse.result.accessToken),
                    headers,
                    body
                )
            }
            Provider.GDRIVE -> {
                // The request has a metadata part naming the file and its Drive parent, followed
                // by a content part created with no headers of its own.
                dataManager.restService.uploadMultipart(
                    "https://www.googleapis.com/upload/drive/v3/files?uploadType=multipart",
                    "Bearer ${preUploadResponse.result.accessToken}",
                    uploadMapper.metadataPart(
                        uploadEntity,
                        preUploadResponse.result.uuid, preUploadResponse.result.gDriveParentFileId
                    ),
                    MultipartBody.Part.create(
                        null,
                        createRequestBody(
                            streamStatusListener, encryptionInfo, encryptedFileInfo,
                            myStream, uploadEntity, shouldEncrypted
                        )
                    )
                )
            }
            Provider.DROPBOX -> {
                val accessToken = uploadMapper.authHeader(preUploadResponse.result.accessToken)
                val url = "https://content.dropboxapi.com/2/files/upload"
                // The upload arguments sent as headers come from the pre-upload response, which
                // sets the target path.
                val headers = uploadMapper.uploadArgs(preUploadResponse)
                dataManager.restService.uploadDropboxFile(
                    url,
                    accessToken,
                    headers,
                    createRequestBody(
                        streamStatusListener, encryptionInfo, encryptedFileInfo,
                        myStream, uploadEntity, shouldEncrypted
                    )
                )
            }
            else -> throw NoSuchSourceException()
        }
    }

    /**
     * Inserts multiple uploads into the database.
     */
    @Synchronized
    fun insertUploads(uploads: List<UploadEntity>): List<Long> {
        // Returns the generated ids in the same order as the input list.
        return dataManager.transferDao.insertUploads(uploads)
    }

    @Synchronized
    override fun updateStatus(id: Long, state: QueueStatus) {
        // A QueueStatus without a branch stores the code -1.
        dataManager.updateUploadStatus(
            id, when (state) {
                QueueStatus.QUEUE -> loadStatusMapper.toStatusCode(LoadStatus.QUEUE)
                QueueStatus.IN_PROGRESS -> loadStatusMapper.toStatusCode(LoadStatus.IN_PROGRESS)
                QueueStatus.COMPLETED -> loadStatusMapper
                    .toStatusCode(LoadStatus.COMPLETED)
                QueueStatus.ERROR -> loadStatusMapper.toStatusCode(LoadStatus.ERROR)
                QueueStatus.ERROR_NO_RELOAD -> loadStatusMapper
                    .toStatusCode(LoadStatus.ERROR_NO_RELOAD)
                QueueStatus.STAGED -> loadStatusMapper.toStatusCode(LoadStatus.STAGED)
                else -> -1
            }
        )
    }

    override fun pauseUpload(id: Long) {
        // Pausing moves the row back to STAGED; a running job for it is not cancelled.
        dataManager.updateUploadStatus(id, loadStatusMapper.toStatusCode((LoadStatus.STAGED)))
    }

    /**
     * Returns a string listing the queued file names, at most five of them.
     */
    fun getUploadFileNames(): String {
        // Shows the queued names in notifications; joinToString with limit 5 keeps five names and
        // adds "..." after them, so seven queued files give five lines followed by "...".
        val uploads = getQueuedUploads(operationType)
            .filter { it.opType == operationType.ordinal }
        return uploads.map {
            it.fileName
        }.joinToString(
            separator = "\n",
            limit = 5
        )
    }

    /**
     * Returns the queued uploads that match the operation type.
     */
    @Synchronized
    fun getUploadsByType(): List<UploadEntity> {
        // Only QUEUE rows are returned, which is why processQueue stops once every row has moved
        // to another status and no job is tracked.
        val queuedStatus = arrayListOf(loadStatusMapper.toStatusCode(LoadStatus.QUEUE))
        return dataManager.transferDao.getUploadsByStatus(queuedStatus, operationType.ordinal)
            .filter { it.opType == operationType.ordinal }
    }

    private fun markUploadError(uploadEntity: UploadEntity, uploadListener: UploadListener
    ) {
        // Resets this row's progress to 0 and sets it to ERROR; the QUEUE and ERROR codes are then
        // passed to replaceUploadStatus, so the other queued uploads are failed along with this
        // one.
        dataManager.updateUploadProgress(uploadEntity.uploadId!!, 0)
        dataManager.updateUploadStatus(uploadEntity.uploadId!!,
                loadStatusMapper.toStatusCode(LoadStatus.ERROR))
            dataManager.replaceUploadStatus(loadStatusMapper.toStatusCode(LoadStatus.QUEUE),
                loadStatusMapper.toStatusCode(LoadStatus.ERROR))
        // The notification shows the generic connection message, not the file name.
        uploadListener.onFileCreated(connectionErrorMessage, errorUploadingTitle)
        dataManager.postLoadEvent(FileUploadError())
    }

    /**
     * Each emitted upload list is rebuilt into view models; a row without an id throws and ends
     * the stream with an error.
     */
    override fun observeUploadItems(): Observable<ArrayList<BaseLoadItemModel>> = dataManager.transferDao.observeUploads().map { uploads ->
                val models = ArrayList<BaseLoadItemModel>()
                uploads.forEach { upload ->
                    val status = loadStatusMapper.fromStatusCode(upload.status)
                    val id = upload.uploadId ?: throw NullPointerException()
                    val type = upload.mimeType
                    // The secured icon is chosen by the storage name or the row's own flag; the
                    // global secure-upload setting that startUploadJob also checks is not
                    // considered here.
                    val isTCloud = upload.storageName == "tcloud" || upload.isSecure
                    val icon = uploadMapper.iconMapper.getFileIconBySecured(type, isTCloud)
                    val name = upload.fileName
                    when (status) {
                        LoadStatus.IN_PROGRESS -> models.add(UploadInProgressItemModel(id, icon, name, upload.progress))
                        LoadStatus.COMPLETED -> models.add(UploadCompletedItemModel(id, icon, name))
                        LoadStatus.ERROR -> models.add(UploadErrorItemModel(id, icon, name))
                        LoadStatus.ERROR_NO_RELOAD -> models.add(UploadErrorNoReloadItemModel(id, icon, name))
                        // STAGED and QUEUE rows both appear as queued; statuses without a branch,
                        // such as VERSION_ERROR, are left out of the list.
                        LoadStatus.QUEUE, LoadStatus.STAGED -> models.add(UploadQueueItemModel(id, icon, name))
                        else -> {}
                    }
                }
                models
            }

    /**
     * Uses the same toString key as the writes to activeJobs, so a null id is checked as "null".
     */
    @Synchronized
    fun isUploadActive(uploadId: Long?): Boolean = activeJobs.containsKey(uploadId.toString())

    @Synchronized
    override fun getAllIds(): List<Long> {
        // Rows without an id are dropped.
        return dataManager.transferDao.getUploadsByStatus(
            listOf(
                loadStatusMapper.toStatusCode(LoadStatus.STAGED),
                loadStatusMapper.toStatusCode(LoadStatus.QUEUE),
                loadStatusMapper.toStatusCode(LoadStatus.IN_PROGRESS)
            ), operationType.ordinal
        ).mapNotNull { it.uploadId }
    }

    @Synchronized
    fun cancelUploadJob(uploadId: Long?) {
        // Does nothing when no job is tracked for the id; it also serves as the completion
        // callback for jobs launched by processQueue.
        val job = activeJobs[uploadId.toString()]
        if (job != null) {
            while (job.isActive) {
                job.cancel()
            }
            activeJobs.remove(uploadId.toString())
        }
    }

    /**
     * Runs the first IN_PROGRESS or QUEUE row on the current thread with fromService set to true.
     * startUploadJob then calls back into this method, so a whole queue runs as nested calls, one
     * level per file, until the list is empty or a branch ends the chain.
     */
    fun processUploadStart(
        uploadListener: UploadListener
    ){
        val uploads = getQueuedUploads(operationType)
        if (uploads.isEmpty()) return

        val nextUpload = uploads.first()
        startUploadJob(
            uploadListener,
            nextUpload,
            true
        )
    }

    /**
     * Uploads one entity, keeping its status, the notification and the listener up to date.
     * When started from the service, the next upload is started afterwards.
     */
    fun startUploadJob(
        uploadListener: UploadListener,
        uploadEntity: UploadEntity,
        fromService: Boolean
    ) {
        val connectingText = App.instance
            .getString(R.string.notification_title_connecting)
        val uploadingText = App.instance
            .getString(R.string.notification_title_uploading)

        // Writes each progress percentage to the row. When no row is updated because the upload
        // was deleted, UpdateUploadException propagates out of the request body into the catch
        // below. The 100 ms sleep in each callback slows the transfer down to the rate of progress
        // updates.
        val streamStatusListener = object : TransferListener {
            override fun onStart() {}
            override fun onProgress(percentage: Int) {
                val id = uploadEntity.uploadId ?: throw NullPointerException()
                val updatesNumber = dataManager.updateUploadProgress(id, percentage)
                if (updatesNumber == 0) {
                    throw UpdateUploadException()
                }
                Thread.sleep(100)
                uploadListener.onProgress(uploadingText, getUploadFileNames(), percentage, false, null)
            }
            override fun onComplete(isPartial: Boolean) {}
        }

        // The row is set IN_PROGRESS before any network work, and an indeterminate "connecting"
        // notification lists the queued names.
        dataManager.updateUploadStatus(uploadEntity.uploadId!!, loadStatusMapper.toStatusCode(LoadStatus.IN_PROGRESS))
        uploadListener.onProgress(connectingText, getUploadFileNames(), 0, true, null)

        try {
            // The master key text is passed to AesGcmCipher.encrypt as its second argument,
            // together with the new content key; the ciphertext and iv it returns are what the
            // pre-upload request and the encrypted metadata carry.
            val initializationVector =
                masterKey()
            // A new 256-bit AES key is generated and encrypted for every upload, even when
            // shouldEncrypted ends up false, because createPreUploadRequest always receives the
            // encryption result.
            val keyGenerator = KeyGenerator.getInstance("AES")
            keyGenerator.init(256)
            val contentEncryptionHexKey = keyGenerator.generateKey()
            // The key bytes are turned into text and back into bytes before encryption, using the
            // same pair of helpers as the cipher output.
            val contentEncryptionKey =
                contentEncryptionHexKey.encoded.bytesToString()
            val encrypted = AesGcmCipher().encrypt(
                contentEncryptionKey.stringToBytes(),
                initializationVector.stringToBytes()
            )
            val provider = ProviderMapper().toProvider(uploadEntity.storageName)
            // Encryption is used when the global setting is on, the target is tcloud, or the row
            // itself was marked secure at staging.
            val shouldEncrypted = dataManager.isSecureUploadEnabled() || provider == Provider.TCLOUD || uploadEntity.isSecure

            // The size reported to the backend: the plaintext size, or the header length plus
            // offset when the file is encrypted.
            var encryptedFileMetadataSize = uploadEntity.fileSize
            var chunkEncryptionInfoRequest: ChunkEncryptionInfoRequest? = null
            var encryptedFileInfo: EncryptedChunkInfo? = null

            if (shouldEncrypted) {
                chunkEncryptionInfoRequest = uploadMapper.createRequest(
                    uploadEntity,
                    encrypted.cipheredData.bytesToString(), encrypted.iv
                )
                // The header built here supplies both the bytes and the offset that every
                // encrypted upload path uses.
                encryptedFileInfo =
                    FileContainer().buildHeader(chunkEncryptionInfoRequest!!)
                // add file metadata size to file size
                encryptedFileMetadataSize =
                    encryptedFileInfo.encryptionInfo.size.toLong() +
                            encryptedFileInfo.offset.toLong()
            }

            val uploadInfo = uploadMapper.createPreUploadRequest(
                uploadEntity,
                encryptResult = encrypted,
                fileSize = encryptedFileMetadataSize,
                encrypted = shouldEncrypted,
                multiPart = false
            )
            // Blocks until the backend answers; its access token, uuid and parent ids drive every
            // provider branch below.
            val preUploadResponse = dataManager.restService.preUploadFile(
                getToken(), uploadEntity.storageUuid, uploadInfo
            ).blockingGet() as PreUploadFileResponse

            if (shouldEncrypted) {
                val fileUri = Uri.parse(uploadEntity.uri)
                // The encrypted metadata is sent before any file content, so a failure here aborts
                // the upload before content leaves the device.
                uploadEncryptedMetadata(
                    fileUri,
                    uploadEntity.storageUuid,
                    preUploadResponse.result.uuid,
                    efk = encrypted.cipheredData.bytesToString(),
                    efkIv = encrypted.iv
                )
            }
            // Routing by provider and plaintext size: for example, a 60 MiB file goes to Dropbox
            // as a single request but to Box as a chunked session; all other providers always use
            // a single request.
            if (provider == Provider.DROPBOX && uploadEntity.fileSize > dropboxSingleUploadLimit) {
                if (shouldEncrypted) {
                    uploadDropBoxChunkedEncrypted(
                        uploadEntity, preUploadResponse,
                        chunkEncryptionInfoRequest!!,
                        streamStatusListener, encryptedFileInfo!!
                    )
                } else {
                    uploadDropBoxChunkedUnencrypted(
                        uploadEntity,
                        preUploadResponse, streamStatusListener
                    )
                }
            }else if(provider == Provider.BOX && uploadEntity.fileSize >= boxSingleUploadLimit){
                val boxBearerAccessToken = uploadMapper.createAuthToken(preUploadResponse.result.accessToken)
                // The session is sized with encryptedFileMetadataSize, so the part size and part
                // count Box returns cover the bytes actually sent, including any header.
                val request = uploadMapper.createUploadSessionRequest(
                    uploadEntity,
                    preUploadResponse.result.uuid, preUploadResponse.result.boxParentId, encryptedFileMetadataSize)

                val uploadSessionResponse = dataManager.restService.createBoxUploadSession(
                    boxBearerAccessToken,
                    request
                ).blockingGet() as BoxUploadSessionResponse

                if (shouldEncrypted) {
                    uploadBoxChunkedEncrypted(uploadEntity, uploadSessionResponse,
                        encryptedFileInfo!!, chunkEncryptionInfoRequest!!,
                        preUploadResponse, streamStatusListener)
                }else{
                    uploadBoxChunkedUnencrypted(uploadEntity, uploadSessionResponse, preUploadResponse,
                        streamStatusListener)
                }
            }
            else {
                // upload file
                val fileUri = Uri.parse(uploadEntity.uri)
                // The stream is opened here and consumed by the request body built in
                // uploadToProvider.
                val myStream = App.instance.contentResolver.openInputStream(fileUri)!!
                uploadToProvider(
                    provider, chunkEncryptionInfoRequest, uploadEntity,
                    preUploadResponse, myStream, streamStatusListener, encryptedFileInfo,
                    shouldEncrypted
                ).blockingGet()
            }

            // Reached only when no exception was thrown: the row becomes COMPLETED, the listener
            // is told, and an event carries the root folder uuid.
            dataManager.updateUploadStatus(uploadEntity.uploadId!!, loadStatusMapper.toStatusCode(LoadStatus.COMPLETED))
            uploadListener.onFileUpdated(uploadEntity.fileName, false)
            dataManager.postLoadEvent(
                FileUploadedEvent(
                    uploadEntity.rootFolderUuid
                )
            )
        } catch (error: Exception) {
            error.printStackTrace()

            // For jobs launched by processQueue, this job's own entry is removed from activeJobs
            // now, freeing a slot before the error handling below finishes.
            if (!fromService) cancelUploadJob(uploadEntity.uploadId)

            // RxJava's blockingGet wraps checked exceptions in a RuntimeException, so the cause is
            // unwrapped; a RuntimeException without a cause yields null and falls through to the
            // last branch.
            val errorCause = if (error is RuntimeException) error.cause else error
            when {
                // The upload and the remaining queue are marked failed, and the exception is
                // rethrown, so processUploadStart is not reached and the service chain stops here.
                errorCause is SSLException || errorCause is UnknownHostException -> {
                    markUploadError(uploadEntity, uploadListener)
                    throw errorCause!!
                }
                // Treated as a cancellation, since the row was deleted: no status is written, and
                // when running from the service a new parallel worker is enqueued in place of
                // continuing the chain.
                errorCause is UpdateUploadException -> {
                    dataManager.postLoadEvent(UploadCanceled())
                    if (fromService) {
                        App.instance.enqueueWorker(
                            UploadFileParallelWorker::class.java,
                            "upload_worker", true, true
                        )
                    }
                    return
                }
                // When the network is still available, the IN_PROGRESS and QUEUE rows are deleted
                // and the listener restarts; without a network the upload and the queue are marked
                // failed. Either way the service chain moves on to the next row.
                errorCause is InterruptedIOException -> {
                    if (dataManager.isNetworkAvailable()) {
                        dataManager.deleteUploadsByStatus(
                            arrayListOf(
                                loadStatusMapper.toStatusCode(LoadStatus.IN_PROGRESS),
                                loadStatusMapper.toStatusCode(LoadStatus.QUEUE)
                            )
                        )
                        uploadListener.onStart()
                        dataManager.postLoadEvent(UploadCanceled())
                    } else {
                        markUploadError(uploadEntity, uploadListener)
                    }
                    if (fromService) processUploadStart(uploadListener)
                    return
                }
                else -> {
                    // Here SecurityException is matched against the original error, not the
                    // unwrapped cause. It moves every QUEUE and IN_PROGRESS row to
                    // ERROR_NO_RELOAD, while any other exception fails only this row with ERROR;
                    // both cases then notify with the file name.
                    dataManager.updateUploadProgress(uploadEntity.uploadId!!, 0)
                    if (error is SecurityException) {
                        dataManager.postLoadEvent(UploadCanceled())
                        dataManager.updateUploadStatuses(
                            arrayListOf(
                                loadStatusMapper.toStatusCode(LoadStatus.QUEUE),
                                loadStatusMapper.toStatusCode(LoadStatus.IN_PROGRESS)
                            ),
                            loadStatusMapper.toStatusCode(LoadStatus.ERROR_NO_RELOAD)
                        )
                        uploadListener.onStart()
                    } else {
                        dataManager.updateUploadStatus(uploadEntity.uploadId!!,
                                loadStatusMapper.toStatusCode(LoadStatus.ERROR)
                        )
                    }
                    uploadListener.onFileCreated(uploadEntity.fileName, errorUploadingTitle)
                    dataManager.postLoadEvent(FileUploadError())
                    if (fromService) processUploadStart(uploadListener)
                    return
                }
            }
        }
        // After a successful upload the service chain continues with the next queued or
        // in-progress row.
        if (fromService) processUploadStart(uploadListener)
    }
}
