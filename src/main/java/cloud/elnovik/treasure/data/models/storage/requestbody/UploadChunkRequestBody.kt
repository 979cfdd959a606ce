/*
 * Sends one upload chunk, read from a temporary file at the Uri's path, as an OkHttp request body.
 * contentLength and writeTo each open their own stream on that file: writeTo copies it to the sink
 * and reports each block's byte count through onByteSent.
 */
package cloud.elnovik.treasure.data.models.storage.requestbody

import android.net.Uri
import app.common.util.Logger
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

class UploadChunkRequestBody(
    val chunkTempFile: Uri,
    val mimeType: String,
    val partNumber:Int = 0,
    val onByteSent: ((writtenByte: Int) -> Unit)
) : RequestBody() {
    private val TAG = "UploadChunkRequestBody"

    override fun contentLength(): Long {
        val inputStream: InputStream = FileInputStream(File(chunkTempFile.path))
        val size: Int = inputStream.available()
        inputStream.close()
        return size.toLong()
    }

    override fun contentType(): MediaType? = MediaType.parse(mimeType)

    override fun writeTo(sink: BufferedSink) {

        val buffer = ByteArray(10240)
        val inputStream: InputStream = FileInputStream(File(chunkTempFile.path))
        var read: Int

        try {
            // The loop runs until read returns -1, and each block of at most 10240 bytes is
            // written to the sink before its count is reported.
            while (inputStream.read(buffer).also { read = it } > -1) {
                sink.write(buffer, 0, read)
                onByteSent(read)
            }
        } finally {
            inputStream.close()
        }

        Logger.log(TAG, "${Thread.currentThread().id.toString()} -----------------x writing chunk $partNumber done")

        // The sink is closed only when copying and logging finish; if a read or write throws, only
        // the input stream is closed.
        sink.close()

    }
}
