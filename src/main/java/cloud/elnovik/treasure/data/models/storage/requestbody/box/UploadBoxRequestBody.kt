package cloud.elnovik.treasure.data.models.storage.requestbody.box

import app.crypto.FileStreamCipher
import app.crypto.TransferListener
import app.crypto.format.EncryptedChunkInfo
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.ByteArrayInputStream
import java.io.InputStream

/**
 * Represents an request body upload object.
 *
 * @property mimeType The content type of the object.
 * @property streamStatusListener The stream listener for transfer process.
 * @property inputStream The input stream to upload.
 * @property prevInputStream The previous input stream
 * @property efk The encrypted file key.
 * @property efkIv The initialization vector of the encrypted file key.
 * @property fileSize The size of the file, in bytes.
 * @property offset The actual offset, size of data transferred.
 * @property partSize The size of the part, in bytes.
 * @property mk The master key.
 * @property isFirst Flag to indicate if this is the first encrypted chunk.
 * @property chunkEncryptionInfo The encryption info of the chunk.
 */
class UploadBoxRequestBody(
    val streamStatusListener: TransferListener,
    val mimeType: String,
    val inputStream: InputStream,
    val offset: Long,
    val partSize: Int,
    val prevInputStream: ByteArrayInputStream?,
    val efk: String,
    val efkIv: String,
    val fileSize: Long,
    val mk: String,
    val isFirst: Boolean,
    val chunkEncryptionInfo: EncryptedChunkInfo
) : RequestBody() {

    /**
     * Holds what encryptStream returned during the most recent writeTo. It is null before any
     * write.
     */
    var remainingInputStream: ByteArrayInputStream? = null
        private set

    private val fileStreamReader: FileStreamCipher by lazy { FileStreamCipher() } // Do not create unless needed

    /**
     * Every part declares exactly partSize bytes. On the first part this includes the header.
     */
    override fun contentLength(): Long  =  partSize.toLong()

    override fun contentType(): MediaType? = MediaType.parse(mimeType)

    override fun writeTo(sink: BufferedSink) {

        // The first part carries the header, so the encrypted payload is given partSize minus the
        // header size. This keeps the total at partSize. For example, partSize 100 with a 20-byte
        // header leaves 80 bytes of payload, starting at position 20.
        if (isFirst) {

            sink.write(chunkEncryptionInfo.encryptionInfo)

            remainingInputStream = fileStreamReader.encryptStream(
                streamStatusListener,
                sink,
                inputStream,
                chunkEncryptionInfo.encryptionInfo.size.toLong(),
                partSize - chunkEncryptionInfo.encryptionInfo.size,
                prevInputStream,
                efk,
                efkIv,
                fileSize,
                mk,
                chunkEncryptionInfo.encryptedFileIv
            )

        } else {

            // Later parts use the caller's offset and the full partSize.
            remainingInputStream = fileStreamReader.encryptStream(
                streamStatusListener,
                sink,
                inputStream,
                offset,
                partSize,
                prevInputStream,
                efk,
                efkIv,
                fileSize,
                mk,
                chunkEncryptionInfo.encryptedFileIv
            )

        }
    }
}
