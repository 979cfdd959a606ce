package cloud.elnovik.treasure.data.models.storage.requestbody.dropbox

import okhttp3.MediaType
import app.crypto.FileStreamCipher
import app.crypto.TransferListener
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.InputStream

/**
 * Class customized as [RequestBody] for uploading files in chunks
 *
 * @param streamStatusListener Listener that return information about transferred progress.
 * @param mimeType Mime type.
 * @param inputStream Input stream of the file being uploaded.
 *
 * @property fileSize Actual file size.
 * @property offset Start point.
 *
 * @property chunkSize Maximum size for single chunk.
 * */

class UnsecuredUploadFileDropBoxRequestBody(
    val streamStatusListener: TransferListener,
    val mimeType: String,
    val inputStream: InputStream,
    val fileSize: Long,
    val offset: Long,
    val chunkSize: Long,
) : RequestBody() {
    /**
     * Created on first use, so building the body does no reader work until writeTo runs.
     */
    private val fileStreamReader: FileStreamCipher by lazy {
        FileStreamCipher()
    }

    /**
     * Return the correct length of current chunk
     * */
    override fun contentLength() = if (fileSize - offset <= chunkSize) {
        fileSize - offset
    } else {
        chunkSize
    }

    /**
     * Return the correct mime type
     * */
    override fun contentType() = MediaType.parse(mimeType)

    /**
     * Write the chunk to the [BufferedSink]
     *
     * @param sink Buffered sink.
     * */
    override fun writeTo(sink: BufferedSink) {
        // The bytes written here have to match contentLength, or the declared length and the body
        // disagree.
        fileStreamReader.copyWithProgress(streamStatusListener, sink, inputStream, offset, chunkSize, fileSize)
    }
}
