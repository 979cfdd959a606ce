/*
 * Sends one chunk of a stream, starting at offset and capped at chunkSize, as an OkHttp request
 * body, and hands the copy and the listener to FileStreamCipher.copyWithProgress.
 */
package cloud.elnovik.treasure.data.models.storage.requestbody.box

import app.crypto.FileStreamCipher
import app.crypto.TransferListener
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.InputStream

class UnsecuredUploadBoxRequestBody(
    val streamStatusListener: TransferListener,
    val mimeType: String,
    val inputStream: InputStream,
    val fileSize: Long,
    val offset: Long,
    val chunkSize: Long
) : RequestBody() {

    private val fileStreamReader: FileStreamCipher by lazy { FileStreamCipher() } // Do not create unless needed

    /**
     * The length is the smaller of chunkSize and the bytes left after offset: with fileSize 25,
     * chunkSize 10 and offset 20 it is 5, and with offset 0 it is 10.
     */
    override fun contentLength(): Long {
        val bytesRemaining = fileSize - offset
        val nextChunkSize = if ((bytesRemaining) <= chunkSize) bytesRemaining else chunkSize
        return nextChunkSize
    }

    override fun contentType(): MediaType? = MediaType.parse(mimeType)

    override fun writeTo(sink: BufferedSink) {

        fileStreamReader.copyWithProgress(
            streamStatusListener,
            sink,
            inputStream,
            offset,
            chunkSize,
            fileSize
        )

    }
}
