/*
 * Sends the SHA-256 hash of an uploaded file's content to the server for the file's pre-upload
 * uuid. The hash comes from streaming the content URI. The task then returns whatever DATA param
 * it was given, so that value passes through unchanged.
 */
package app.upload.task

import android.net.Uri
import app.task.queue.BaseTask
import app.task.queue.TaskParams
import app.task.queue.TaskResult
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.file.FileHashInfo
import cloud.elnovik.treasure.data.models.file.UpdateFileHashBulkRequest
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import org.bouncycastle.util.encoders.Hex
import java.io.IOException
import java.security.MessageDigest

class UpdateFileHashTask : BaseTask() {
    init {
        name = "UpdateFileHashTask"
    }
    override fun doExecute(param: TaskParams): TaskResult<Any> {
        val app = App.instance
        val dataManager = app.dataManager
        val uploadEntity = param.get2<UploadEntity>("UPLOAD_ENTITY")!!
        val preUploadUuid = param.get2<String>("PREUPLOAD_UUID")
        // Without PREUPLOAD_UUID no hash is computed or sent, and the task only passes DATA
        // through.
        if (preUploadUuid != null) {
            val getHash = {
                val uri = Uri.parse(uploadEntity.uri)
                val inputStream = app.contentResolver.openInputStream(uri) ?: throw IOException()

                val digest = MessageDigest.getInstance("SHA-256")
                val buffer = ByteArray(1024)
                try {
                    // read returns -1 at end of stream, so each filled part of the 1 KiB buffer
                    // goes to the digest until then; finally closes the stream even when reading
                    // throws.
                    var len = inputStream.read(buffer)
                    while (len > -1) {
                        digest.update(buffer, 0, len)
                        len = inputStream.read(buffer)
                    }
                } finally {
                    inputStream.close()
                }
                val hash = digest.digest()
                Hex.toHexString(hash)
            }

            // The 32-byte digest becomes a 64-character lowercase hex string, sent as a one-item
            // bulk request; blockingAwait waits for the call and rethrows its error.
            val hex = getHash()
            dataManager.restService.updateFileHashes(
                dataManager.getTokenInfo(),
                uploadEntity.storageUuid,
                UpdateFileHashBulkRequest(
                    fileHashList = listOf(
                        FileHashInfo(
                            fileUuid = preUploadUuid,
                            hash = hex
                        )
                    )
                )
            ).blockingAwait()
        }
        return TaskResult(param.get2<Any>("DATA"))
    }

    override fun validate(params: TaskParams): Boolean {
        return params.hasKey("UPLOAD_ENTITY")
    }
}
