package app.upload.boxtask

import android.net.Uri
import app.crypto.Sha1Digester
import app.crypto.TransferListener
import app.mapping.BoxRequestFactory
import app.task.queue.BaseTask
import app.task.queue.TaskParams
import app.task.queue.TaskResult
import b1.a0
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.file.BoxUploadSessionResponse
import cloud.elnovik.treasure.data.models.file.PreUploadFileResponse
import cloud.elnovik.treasure.data.models.storage.box.BoxPartUploadResponse
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import cloud.elnovik.treasure.data.models.storage.requestbody.box.UnsecuredUploadBoxRequestBody

/**
 * Same part-by-part session flow as the encrypted task, but over the plain file bytes with SHA-1
 * digests and no leftover bytes between parts.
 */
class BoxUnsecuredChunkUploadTask() : BaseTask() {
    override fun doExecute(params: TaskParams): TaskResult<Any> {
        val pRes = params.get("PREUPLOAD_RESPONSE")!! as PreUploadFileResponse
        val bUpload = params.get("BOX_UPLOAD_SESSION")!! as BoxUploadSessionResponse
        val file = params.get("UPLOAD_ENTITY")!! as UploadEntity
        val inputListener = params.get("STREAM_LISTENER")!! as TransferListener

        val factory = BoxRequestFactory()
        val app = App.instance
        val dm = app.dataManager
        val parts = ArrayList<Any>()
        val totalParts = bUpload.totalParts
        val partSize = bUpload.partSize
        val sessionID = bUpload.id
        // The length is the file size itself, with no header or encryption info added.
        val dataEndIndex = file.fileSize
        val uri = Uri.parse(file.uri)
        var inputStream = app.contentResolver.openInputStream(uri)!!
        var extraStream = app.contentResolver.openInputStream(uri)!!

        val digester = Sha1Digester()
        for (idx in 0 until totalParts) {
            val startRange = idx * partSize.toLong()
            // With partSize 500 and fileSize 1200, the parts are 0-499, 500-999 and 1000-1199.
            val endRange = if (idx == totalParts - 1) dataEndIndex - 1 else (startRange + partSize) - 1
            // Every part reads from the one extraStream, so the digests must follow the part
            // order.
            val checkDigest = digester.computePrefixDigest(extraStream, partSize)

            val req =
                UnsecuredUploadBoxRequestBody(
                    inputListener,
                    file.mimeType,
                    inputStream,
                    dataEndIndex,
                    startRange,
                    (endRange - startRange) + 1
                )

            val partRes = dm.uploadBoxPart(
                factory.createAuthToken(pRes.result.accessToken),
                factory.createRangeHeader(startRange, endRange, dataEndIndex),
                factory.createDigestHeader(checkDigest),
                sessionID,
                req
            ).c() as BoxPartUploadResponse
            parts.add(partRes.part)
        }

        // A fresh stream gives the whole-file digest that the commit checks.
        inputStream = app.contentResolver.openInputStream(uri)!!
        val inputSize = dataEndIndex.toInt()
        val committedDigest = digester.computePrefixDigest(inputStream, inputSize)

        val result = dm.commitBoxUpload(
            factory.createAuthToken(pRes.result.accessToken),
            sessionID,
            factory.createDigestHeader(committedDigest),
            factory.createCommitRequest(parts, file.lastModified)
        ).c() as a0

        val code = result.a.h
        val res = TaskResult<Any>(code in 200..299)
        return res
    }

    /**
     * No encryption keys are needed, unlike the encrypted task.
     */
    override fun validate(params: TaskParams): Boolean {
        return params.hasKey("PREUPLOAD_RESPONSE") &&
            params.hasKey("BOX_UPLOAD_SESSION") &&
            params.hasKey("UPLOAD_ENTITY") &&
            params.hasKey("STREAM_LISTENER")
    }
}
