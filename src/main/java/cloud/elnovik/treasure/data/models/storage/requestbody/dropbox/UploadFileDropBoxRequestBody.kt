package cloud.elnovik.treasure.data.models.storage.requestbody.dropbox

import okhttp3.MediaType
import app.crypto.format.EncryptedChunkInfo
import app.crypto.format.FileContainer
import app.crypto.FileStreamCipher
import app.crypto.TransferListener
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.InputStream
import kotlin.math.ceil

/**
 * Class customized as [RequestBody] for uploading files in chunks
 *
 * @param streamStatusListener Listener that return information about transferred progress.
 * @param mimeType Mime type.
 * @param inputStream Input stream of the file being uploaded.
 * @param efk Encrypted file key.
 * @param efkIv IV of encrypted file key.
 *
 * @property fileSize Actual file size.
 * @property mk Master encryption key.
 * @property offset Start point.
 * @property isFirst If the current chunk is first chunk.
 * @property chunkEncryptionInfo Information needed for encrypt file.
 * */

class UploadFileDropBoxRequestBody(
    val streamStatusListener: TransferListener,
    val mimeType: String,
    val inputStream: InputStream,
    val efk: String,
    val efkIv: String,
    val fileSize: Long,
    val mk: String,
    val offset: Long,
    val numberOfChunks: Int,
    val isFirst: Boolean,
    val chunkEncryptionInfo: EncryptedChunkInfo,
) : RequestBody() {
    private val fileStreamReader: FileStreamCipher by lazy {
        FileStreamCipher()
    }

    /**
     * Return the correct length of current chunk
     * */
    override fun contentLength() = if (isFirst) {
        // The first body carries the encryptionInfo header, then numberOfChunks chunks, each with
        // 16 extra bytes (128 / 8), plus 12 more bytes.
        val secV1ChunkLength =
            (chunkEncryptionInfo.encryptionInfo.size + numberOfChunks * 128 / 8 + numberOfChunks * FileContainer.chunkSize).toLong()
        secV1ChunkLength + 12
    } else {
        val actualNumberOfChunks =
            ceil((chunkEncryptionInfo.offset + chunkEncryptionInfo.encryptionInfo.size - offset) / (FileContainer.chunkSize + 16).toDouble()).toInt()
        // If the rest fits in this body, only the remaining bytes are sent. Otherwise a full
        // numberOfChunks block is sent.
        if (actualNumberOfChunks <= numberOfChunks) {
            val secV1ChunkLength = chunkEncryptionInfo.offset + chunkEncryptionInfo.encryptionInfo.size - offset
            secV1ChunkLength + 12
        } else {
            val secV1ChunkLength = numberOfChunks * (FileContainer.chunkSize + 16).toLong()
            secV1ChunkLength + 12
        }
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
        // The header goes out only with the first body, which matches the isFirst branch of
        // contentLength.
        if (isFirst)
            sink.write(chunkEncryptionInfo.encryptionInfo)
        fileStreamReader.encryptToSink(
            streamStatusListener,
            sink,
            inputStream,
            offset,
            numberOfChunks,
            efk,
            efkIv,
            fileSize,
            mk,
            chunkEncryptionInfo.encryptedFileIv,
        )
    }

}
