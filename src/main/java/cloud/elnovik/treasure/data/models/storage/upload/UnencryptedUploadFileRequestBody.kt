/*
 * Streams an InputStream into an OkHttp request body without changing the bytes, and reports
 * progress to a TransferListener. It reports at the start, at most about once a second while
 * copying, and again at end of stream. The advertised length is the fileSize passed in, not a
 * count taken from the stream.
 */
package cloud.elnovik.treasure.data.models.storage.upload

import app.crypto.FileStreamCipher
import app.crypto.TransferListener
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.InputStream

class UnencryptedUploadFileRequestBody(val streamStatusListener: TransferListener,
                                       val mimeType: String,
                                       val inputStream: InputStream,
                                       val fileSize: Long) : RequestBody() {

    /**
     * This object is only used for its reportProgress call, and it is created on the first
     * writeTo.
     */
    private val fileStreamReader: FileStreamCipher by lazy { FileStreamCipher()
    }

    override fun contentLength(): Long {
        return fileSize
    }

    override fun contentType(): MediaType? {
        return MediaType.parse(mimeType)
    }

    /**
     * Reads the stream to its end and does not close it.
     */
    override fun writeTo(sink: BufferedSink) {
        // read may fill less than the 5120-byte buffer, so only the returned count is written and
        // added to transferred.
        val buffer = ByteArray(5120)
        var lastUpdate = System.currentTimeMillis()
        var transferred = 0L
        // A zero-byte report goes out before anything is read.
        fileStreamReader.reportProgress(fileSize, 0L, streamStatusListener)
        while (true) {
            val read = inputStream.read(buffer)
            if (read == -1) {
                // At end of stream a final report carries the full transferred total, even if less
                // than a second has passed since the previous one.
                fileStreamReader.reportProgress(fileSize, transferred, streamStatusListener)
                return
            }
            transferred += read.toLong()
            sink.write(buffer, 0, read)
            // Report progress at most once per second
            if (System.currentTimeMillis() - lastUpdate >= 1000) {
                fileStreamReader.reportProgress(fileSize, transferred, streamStatusListener)
                lastUpdate = System.currentTimeMillis()
            }
        }
    }
}
