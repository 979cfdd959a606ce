/*
 * Splits a file into 5 MiB parts and uploads them part by part, with at most five PartUploadTask
 * coroutines running at once. doExecute loops until every part is done. Each pass counts free
 * slots, builds the next PartInfo byte ranges and requests a URL for each new part. It then
 * launches one job per part; the job records its PartInfo in completedParts and removes itself
 * from chunkJobs. chunkJobs, completedParts and bytesUploaded are shared between the loop thread
 * and those jobs, so they are changed under the task's lock. Each pass reports percentage progress
 * and aborts on cancellation, a missing upload record or lost network. On success the parts and
 * the temp directory name are stored for the next step.
 */
package app.upload.s3

import app.cloud.storage.files.FileStore
import app.cloud.storage.files.FileStoreImpl
import app.crypto.TransferListener
import app.media.NetworkConnectivityChecker
import app.signin.presenter.BaseView
import app.task.queue.TaskParams
import app.task.queue.TaskResult
import app.upload.part.PartInfo
import app.upload.task.PayloadTaskParams
import app.upload.task.UploadTaskBase
import app.upload.tasks.part.PartUploadTask
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.file.FilePart
import cloud.elnovik.treasure.data.models.file.FilePartsRequest
import cloud.elnovik.treasure.data.models.file.PreUploadFileResponse
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import cloud.elnovik.treasure.domain.base.task.TaskCancelledException
import cloud.elnovik.treasure.domain.model.error.UpdateUploadException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import java.io.InterruptedIOException
import kotlin.math.ceil
import kotlin.math.min

class S3ChunkedUploadTask : UploadTaskBase(true),ProgressListener,Thread.UncaughtExceptionHandler {

    init {
        name = "TreasureS3ChunkedUploadTask"
    }

    /**
     * Loop condition for doExecute; set by cancel() and when every part has completed.
     */
    private var stopped = false
    /**
     * Count of PartInfo objects made so far, which is also the 0-based index of the next part,
     * because part numbers start at 1.
     */
    private var partsCreated = 0
    private var totalParts = 0L
    private var fileSize = 0L
    @Volatile
    private var bytesUploaded = 0L
    private val maxConcurrent = 5
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes per part.
     */
    private val chunkSize = 5 * 1024 * 1024
    /**
     * Recomputed under the lock at the start of each pass as maxConcurrent minus running jobs.
     */
    private var freeSlots = maxConcurrent

    /**
     * Running part jobs keyed by part number; a var so cancel() can swap in an empty map.
     */
    private var chunkJobs = HashMap<Int, Job>()
    private val completedParts = ArrayList<PartInfo>()
    /**
     * URL per part number, filled before that part's job starts and read by buildParams; a part
     * with no entry gets null.
     */
    private val partUrls = HashMap<Int, String>()

    private val repository = App.instance.dataManager

    private val fileHelper: FileStore by lazy {
        FileStoreImpl(App.instance.applicationContext)
    }
    private val networkInfo by lazy {
        NetworkConnectivityChecker(App.instance.applicationContext)
    }

    override fun validate(params: TaskParams): Boolean = params.hasKey("PREUPLOAD_RESPONSE") &&
            params.hasKey("UPLOAD_ENTITY") &&
            params.hasKey("CHUNK_ENC_REQ") &&
            params.hasKey("CHUNK_ENC_INFO") &&
            params.hasKey("STREAM_LISTENER")

    /**
     * Synchronized because several part jobs can report at once, and += on a volatile field is not
     * atomic.
     */
    @Synchronized
    override fun addProgress(progress: Int) {
        bytesUploaded += progress
    }

    /**
     * Sets stopped first so the doExecute loop ends at its next check. It then repeats
     * job.cancel() while each job still reports active, and clears the map under the same lock the
     * jobs take to remove themselves.
     */
    override fun cancel() {
        stopped = true
        synchronized(this) {
            chunkJobs.entries.forEach {
                val job = it.value
                while (job.isActive) {
                    job.cancel()
                }
            }
            chunkJobs = HashMap()
        }
        super.cancel()
    }

    /**
     * Copies this task's shared inputs into a new params map for one part, adding that part, the
     * temp directory and its URL.
     */
    private fun buildParams(part: PartInfo, dir: String): TaskParams{
        return PayloadTaskParams(
            hashMapOf("PART_INFO" to part,
                "PREUPLOAD_RESPONSE" to getParam<Any>("PREUPLOAD_RESPONSE"),
                "UPLOAD_ENTITY" to getParam<Any>("UPLOAD_ENTITY"),
                "TOKEN" to getParam<Any>("TOKEN"),
                "CHUNK_ENC_REQ" to getParam<Any>("CHUNK_ENC_REQ"),
                "CHUNK_ENC_INFO" to getParam<Any>("CHUNK_ENC_INFO"),
                "TEMP_CACHE_DIR" to dir,
            "PART_URL" to (partUrls[part.partNumber])))
    }

    override fun doExecute(params: TaskParams): TaskResult<Any> {
        val preUpload: PreUploadFileResponse = params.get<PreUploadFileResponse>("PREUPLOAD_RESPONSE")!!
        val uploadEntity: UploadEntity = params.get<UploadEntity>("UPLOAD_ENTITY")!!
        val listener: TransferListener = params.get<TransferListener>("STREAM_LISTENER")!!
        // Upload id plus the current time gives each run its own cache directory.
        val tempCacheDir = "tempChunkCache/${preUpload.result.uploadId}-${System.currentTimeMillis()}"
        listener.onComplete(false)

        // A 12,582,912-byte file gives ceil(2.4) = 3 parts, the last one 2,097,152 bytes. A
        // zero-size file gives 0 parts, and the loop ends after one pass with an empty list.
        totalParts = ceil(uploadEntity.fileSize.toDouble() / chunkSize).toLong()
        fileSize = uploadEntity.fileSize
        while (!stopped) {
            synchronized(this){
                freeSlots = maxConcurrent - chunkJobs.size
            }
            // All five slots are busy, so wait five seconds before checking again instead of
            // creating parts.
            if(freeSlots < 1) {
                Thread.sleep(5000)
                continue
            }

            // Near the end, or when every part fits in the free slots, take all remaining parts;
            // otherwise fill the free slots. With 12 parts, 5 free slots and none made, 5 are
            // created; with 3 parts and 5 slots, all 3.
            val numToCreate =
                if (partsCreated >= (totalParts - 1) || freeSlots >= totalParts) totalParts.toInt() - partsCreated else freeSlots
            val currentUploadId = preUpload.result.uploadId!!
            val part = (1..numToCreate).mapNotNull {

                // mapNotNull drops extra iterations once all parts exist. partStart is computed as
                // Long, so offsets past the Int range do not overflow.
                if(partsCreated < totalParts){
                    val partStart = chunkSize * partsCreated.toLong()
                    val partEnd = min(partStart + chunkSize,fileSize)
                    PartInfo(
                        ++partsCreated,
                        currentUploadId,
                        "",
                        partStart,
                        partEnd,
                        (partEnd - partStart).toInt(),
                        ""
                    )
                }else null
            }

            // Skipped when this pass has no new parts to start.
            if (chunkJobs.size < maxConcurrent && completedParts.size < totalParts && numToCreate > 0) {
                // request part urls
                val uploadId = part.map { it.partNumber }

                val request = ArrayList<FilePart>()
                val urls = mutableListOf<String>()

                val repository = App.instance.dataManager
                // a batch is sent at every 100th index and once more after the last part
                for (index in 0..uploadId.size) {
                    if((index > 0 && index % 100 < 1 ) || index == uploadId.size){
                        val partRequest = FilePartsRequest(request)
                        val response = repository.restService.preUploadFileParts(repository.getTokenInfo(),uploadEntity.storageUuid,partRequest).blockingGet()
                        urls.addAll(response.results.map { it.url })
                        request.clear()
                    }else {
                        val r = FilePart(
                            preUpload.result.uuid!!,
                            preUpload.result.uploadId!!,
                            uploadId[index]
                        )
                        request.add(r)
                    }
                }
                // URLs are matched to parts by position, so the response order must follow the
                // request order.
                urls.forEachIndexed { index, s ->
                    partUrls[part[index].partNumber] = s
                }
                part.forEach { partRequest ->
                    val job =
                        CoroutineScope(Dispatchers.Main).launch(start = CoroutineStart.LAZY) {
                            try {
                                val input = buildParams(partRequest,tempCacheDir)
                                val results = PartUploadTask(this@S3ChunkedUploadTask).execute(input).value

                                // Only a PartInfo result counts as done; any other result just
                                // frees the slot, and that part is not started again.
                                if (results is PartInfo) {
                                    synchronized(this@S3ChunkedUploadTask) { completedParts.add(results) }
                                    BaseView.log(name, "Part ${partRequest.partNumber} done, completed: ${completedParts.size}, total: $totalParts, eTag: ${partRequest.eTag}")
                                }
                                synchronized(this@S3ChunkedUploadTask) {
                                    if (chunkJobs.containsKey(partRequest.partNumber)) chunkJobs.remove(
                                        partRequest.partNumber
                                    )
                                }

                            } catch (ex: Exception) {
                                // An exception in any part marks the whole upload cancelled and
                                // stops the other jobs; an interrupt is re-set on the current
                                // thread.
                                BaseView.log(name, "Exception caught")
                                cancelled = true
                                this@S3ChunkedUploadTask.cancel()
                                if (ex is InterruptedException) Thread.currentThread().interrupt()
                            }
                        }
                    // The job was created lazily, so it is put into chunkJobs before it starts.
                    // Its own removal takes this same lock, so it cannot run ahead of its entry.
                    synchronized(this) {
                        chunkJobs[partRequest.partNumber] = job
                        job.start()
                    }
                    // Pauses 100 ms between starting parts.
                    Thread.sleep(100)
                }
            }
            // For example, 2,621,440 of 12,582,912 bytes gives 20.8, reported as 20. A zero file
            // size gives NaN, which toInt turns into 0.
            val progress = (bytesUploaded.toDouble() / uploadEntity.fileSize.toDouble()) * 100.0
            synchronized(this) {
                listener.onProgress(progress.toInt())
            }

            // Stays true once set. Otherwise becomes true only when the upload record is missing
            // and parts remain.
            cancelled = cancelled || (repository.getUploadById(uploadEntity.uploadId!!) == null &&
                    completedParts.size < totalParts)

            // Keep looping while neither check fails; the loop ends once completedParts reaches
            // totalParts.
            if (!cancelled && networkInfo.isNetworkAvailable()) {
                stopped = completedParts.size.toLong() == totalParts
                continue
            }

            BaseView.log(name, "cancelling")
            deleteTempCache(tempCacheDir)
            cancel()
            // Network up and cancelled gives TaskCancelledException. Network down gives
            // InterruptedIOException. UpdateUploadException is reached only when the network check
            // above failed and this one passes.
            throw if (networkInfo.isNetworkAvailable())
                if(cancelled) TaskCancelledException()
                else UpdateUploadException()
            else InterruptedIOException()
        }

        // stopped can also be set by cancel() from a failing part job, so cancelled is checked
        // again after the loop.
        if (cancelled) {
            throw TaskCancelledException()
        }
        deleteTempCache(tempCacheDir)
        // completedParts is in completion order, not part order.
        putParam("PART_INFO_SEQUENCE", completedParts)
        putParam("TEMP_CACHE_DIR",tempCacheDir)

        return TaskResult(completedParts)
    }

    @Synchronized
    private fun deleteTempCache(dir: String) {
        fileHelper.clearDirectory(dir)
        File(App.instance.filesDir, dir).delete()
    }

    /**
     * Cancels all part jobs, then rethrows so the failure still propagates.
     */
    override fun uncaughtException(thread: Thread, ex: Throwable) {
        cancel()
        throw ex
    }

}
