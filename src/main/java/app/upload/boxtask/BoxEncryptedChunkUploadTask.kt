/*
 * Uploads an encrypted file to a Box upload session part by part, then commits the session. Each
 * part's body is an UploadBoxRequestBody that reads one file stream. A second stream of the same
 * file feeds StreamDigester, so every part carries a digest header. Bytes that a request leaves
 * unread are carried into the next part's digest and body. After all parts are sent, a fresh
 * stream is digested in full for the commit, which also sends the collected part list.
 */
package app.upload.boxtask

import android.net.Uri
import app.crypto.StreamDigester
import app.crypto.TransferListener
import app.crypto.format.ChunkEncryptionInfoRequest
import app.crypto.format.EncryptedChunkInfo
import app.keys.ElnovikKeyCipher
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
import cloud.elnovik.treasure.data.models.storage.requestbody.box.UploadBoxRequestBody
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

class BoxEncryptedChunkUploadTask : BaseTask() {
    override fun doExecute(params: TaskParams): TaskResult<Any> {
        val pRes = params.get<PreUploadFileResponse>("PREUPLOAD_RESPONSE")!!
        val bUpload = params.get<BoxUploadSessionResponse>("BOX_UPLOAD_SESSION")!!
        val file = params.get<UploadEntity>("UPLOAD_ENTITY")!!
        val chunkInfo = params.get<EncryptedChunkInfo>("CHUNK_ENC_INFO")!!
        val chunkRequest = params.get<ChunkEncryptionInfoRequest>("CHUNK_ENC_REQ")!!
        val inputListener = params.get<TransferListener>("STREAM_LISTENER")!!

        val app = App.instance
        val dm = app.dataManager
        val keyCipher = ElnovikKeyCipher()
        val parts = ArrayList<BoxPartResponse>()
        val totalParts = bUpload.totalParts
        val partSize = bUpload.partSize
        val sessionID = bUpload.id
        val factory = BoxRequestFactory()
        val uri = Uri.parse(file.uri)
        var inputStream = app.contentResolver.openInputStream(uri)!!
        var extraStream = app.contentResolver.openInputStream(uri)!!
        // Total size of the encrypted output and the end of the last range: 12 plus the chunk
        // offset plus the encryption-info length. With offset 1000 and 100 info bytes it is 1112.
        val dataEndIndex = (12 + (chunkInfo.offset + chunkInfo.encryptionInfo.size)).toLong()
        // Leftover stream from the previous part's request. It is null before the first part and
        // is set from req.remainingInputStream after each upload.
        var rtPart: ByteArrayInputStream? = null

        val digester = StreamDigester()
        try {
        for (idx in 0 until totalParts) {
            val startRange = idx * partSize.toLong()
            // The last part ends at dataEndIndex - 1 and every other part ends after partSize
            // bytes. With partSize 500, three parts and dataEndIndex 1112, the ranges are 0-499,
            // 500-999 and 1000-1111.
            val endRange = if (idx == totalParts - 1) dataEndIndex - 1 else (startRange + partSize) - 1
            var checkDigest: String

            if (idx == 0) {
                val aesBytes = chunkInfo.encryptionInfo
                val aesStream = ByteArrayInputStream(aesBytes)
                // extraStream is shared across iterations, so each digest continues where the
                // previous one stopped. The first part also receives the encryption-info bytes.
                checkDigest = digester.computeDigest(
                    extraStream,
                    partSize,
                    aesStream,
                    chunkRequest.encryptedFileKey,
                    chunkRequest.encryptedFileKeyIv,
                    keyCipher.decryptResult(dm.getMasterKey()!!),
                    chunkInfo.encryptedFileIv
                )
            } else {
                // Stays null when the previous request left no remainder, and the digest then gets
                // no extra input.
                var remainingInput: ByteArrayInputStream? = null
                if (rtPart != null) {
                    // Copy the leftover bytes so they can be read for the digest and again for the upload
                    val out = ByteArrayOutputStream()
                    val buffer = ByteArray(1024)
                    var len: Int
                    while (rtPart.read(buffer).also { len = it } > -1) {
                        out.write(buffer, 0, len)
                    }
                    out.flush()
                    remainingInput = ByteArrayInputStream(out.toByteArray())
                    rtPart = ByteArrayInputStream(out.toByteArray())
                }

                checkDigest = digester.computeDigest(
                    extraStream,
                    partSize,
                    remainingInput,
                    chunkRequest.encryptedFileKey,
                    chunkRequest.encryptedFileKeyIv,
                    keyCipher.decryptResult(dm.getMasterKey()!!),
                    chunkInfo.encryptedFileIv
                )
            }

            // The body gets the part length (end - start + 1), the carried-over bytes, the
            // decrypted master key and whether this is the first part.
            val req =
                UploadBoxRequestBody(
                    inputListener,
                    file.mimeType,
                    inputStream,
                    startRange,
                    (endRange - startRange).toInt() + 1,
                    rtPart,
                    chunkRequest.encryptedFileKey,
                    chunkRequest.encryptedFileKeyIv,
                    dataEndIndex,
                    keyCipher.decryptResult(dm.getMasterKey()!!),
                    idx == 0,
                    chunkInfo
                )

            val partRes = dm.restService.uploadBoxChunk(
                factory.createAuthToken(pRes.result.accessToken),
                factory.createRangeHeader(startRange, endRange, dataEndIndex),
                factory.createDigestHeader(checkDigest),
                sessionID,
                req
            ).blockingGet() as BoxPartUploadResponse
            // Part responses are kept in upload order for the commit request.
            parts.add(partRes.part)
            // Read only after the upload call returns, so the next iteration uses what this
            // request left unread.
            rtPart = req.remainingInputStream
        }
        } finally {
            inputStream.close()
            extraStream.close()
        }

        // The loop's streams are closed, so a fresh stream is opened to digest the whole encrypted
        // output, dataEndIndex bytes, for the commit header.
        inputStream = app.contentResolver.openInputStream(uri)!!
        val inputSize = dataEndIndex.toInt()
        val aesBytes = chunkInfo.encryptionInfo
        val aesStream = ByteArrayInputStream(aesBytes)
        val sha256 = try { digester.computeDigest(
            inputStream,
            inputSize,
            aesStream,
            chunkRequest.encryptedFileKey,
            chunkRequest.encryptedFileKeyIv,
            keyCipher.decryptResult(dm.getMasterKey()!!),
            chunkInfo.encryptedFileIv
        ) } finally { inputStream.close() }

        val result = dm.restService.commitBoxUploadSession(
            factory.createAuthToken(pRes.result.accessToken),
            sessionID,
            factory.createDigestHeader(sha256),
            factory.createCommitRequest(parts, file.lastModified)
        ).blockingGet() as Response<*>

        val code = result.code()
        // Success is any 2xx commit status; any other code gives a failed result.
        val res = TaskResult<Any>(code in 200..299)
        return res
    }

    override fun validate(params: TaskParams): Boolean {
        return params.hasKey("PREUPLOAD_RESPONSE")
            && params.hasKey("BOX_UPLOAD_SESSION")
            && params.hasKey("UPLOAD_ENTITY")
            && params.hasKey("CHUNK_ENC_INFO")
            && params.hasKey("CHUNK_ENC_REQ")
            && params.hasKey("STREAM_LISTENER")
    }
}
