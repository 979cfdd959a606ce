/*
 * Uploads an unencrypted file to a Box upload session part by part and then commits it. A plain
 * request body streams each byte range from one file stream. A second stream of the same file is
 * read in step by Sha1Digester to produce each part's digest header; the two streams must advance
 * together, so parts go strictly in order. The commit sends the collected part responses and a
 * digest of the whole file, read from a freshly opened stream.
 */
package app.upload.boxtask

import android.net.Uri
import app.crypto.Sha1Digester
import app.crypto.TransferListener
import app.mapping.BoxRequestFactory
import app.task.queue.BaseTask
import app.task.queue.TaskParams
import app.task.queue.TaskResult
import retrofit2.Response
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.file.BoxUploadSessionResponse
import cloud.elnovik.treasure.data.models.file.PreUploadFileResponse
import cloud.elnovik.treasure.data.models.storage.box.BoxPartResponse
import cloud.elnovik.treasure.data.models.storage.box.BoxPartUploadResponse
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import cloud.elnovik.treasure.data.models.storage.requestbody.box.UnsecuredUploadBoxRequestBody

class BoxUnsecuredChunkUploadTask() : BaseTask() {
    override fun doExecute(params: TaskParams): TaskResult<Any> {
        val pRes = params.get<PreUploadFileResponse>("PREUPLOAD_RESPONSE")!!
        val bUpload = params.get<BoxUploadSessionResponse>("BOX_UPLOAD_SESSION")!!
        val file = params.get<UploadEntity>("UPLOAD_ENTITY")!!
        val inputListener = params.get<TransferListener>("STREAM_LISTENER")!!

        val factory = BoxRequestFactory()
        val app = App.instance
        val dm = app.dataManager
        val parts = ArrayList<BoxPartResponse>()
        val totalParts = bUpload.totalParts
        val partSize = bUpload.partSize
        val sessionID = bUpload.id
        // Unlike the encrypted task, the total length is the raw file size, so the ranges cover
        // the file bytes themselves.
        val dataEndIndex = file.fileSize
        val uri = Uri.parse(file.uri)
        var inputStream = app.contentResolver.openInputStream(uri)!!
        var extraStream = app.contentResolver.openInputStream(uri)!!

        val digester = Sha1Digester()
        try {
        for (idx in 0 until totalParts) {
            val startRange = idx * partSize.toLong()
            // With fileSize 1200 and partSize 500 over three parts, the ranges are 0-499, 500-999
            // and 1000-1199, the last being 200 bytes long.
            val endRange = if (idx == totalParts - 1) dataEndIndex - 1 else (startRange + partSize) - 1
            // Reads the next prefix from the shared extraStream, so each call digests the bytes
            // that follow those of the previous part.
            val checkDigest = digester.digestPrefix(extraStream, partSize.toLong())

            val req =
                UnsecuredUploadBoxRequestBody(
                    inputListener,
                    file.mimeType,
                    inputStream,
                    dataEndIndex,
                    startRange,
                    (endRange - startRange) + 1
                )

            val partRes = dm.restService.uploadBoxChunk(
                factory.createAuthToken(pRes.result.accessToken),
                factory.createRangeHeader(startRange, endRange, dataEndIndex),
                factory.createDigestHeader(checkDigest),
                sessionID,
                req
            ).blockingGet() as BoxPartUploadResponse
            parts.add(partRes.part)
        }
        } finally {
            inputStream.close()
            extraStream.close()
        }

        inputStream = app.contentResolver.openInputStream(uri)!!
        val inputSize = dataEndIndex
        // The whole-file digest covers fileSize bytes, and the stream is closed whether digesting
        // succeeds or throws.
        val committedDigest = try { digester.digestPrefix(inputStream, inputSize) } finally { inputStream.close() }

        val result = dm.restService.commitBoxUploadSession(
            factory.createAuthToken(pRes.result.accessToken),
            sessionID,
            factory.createDigestHeader(committedDigest),
            factory.createCommitRequest(parts, file.lastModified)
        ).blockingGet() as Response<*>

        val code = result.code()
        // Only a 2xx commit status counts as success.
        val res = TaskResult<Any>(code in 200..299)
        return res
    }

    override fun validate(params: TaskParams): Boolean {
        return params.hasKey("PREUPLOAD_RESPONSE") &&
            params.hasKey("BOX_UPLOAD_SESSION") &&
            params.hasKey("UPLOAD_ENTITY") &&
            params.hasKey("STREAM_LISTENER")
    }
}
