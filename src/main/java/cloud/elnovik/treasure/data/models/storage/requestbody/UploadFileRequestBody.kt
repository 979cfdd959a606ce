package cloud.elnovik.treasure.data.models.storage.requestbody

import app.crypto.FileStreamCipher
import app.crypto.TransferListener
import app.crypto.format.ChunkEncryptionInfoRequest
import app.crypto.format.EncryptedChunkInfo
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.InputStream

/**
 * Represents an request body upload object.
 *
 * @property streamStatusListener The stream listener for transfer process.
 * @property chunkEncryptionInfoRequest The request holding the content type of the object.
 * @property inputStream The input stream to upload.
 * @property efk The encrypted file key.
 * @property efkIv The initialization vector of the encrypted file key.
 * @property fileSize The size of the object, in bytes.
 * @property mk The master key.
 * @property chunkEncryptionInfo The encryption info of the chunk.
 */
class UploadFileRequestBody(
    val streamStatusListener: TransferListener,
    val chunkEncryptionInfoRequest: ChunkEncryptionInfoRequest,
    val inputStream: InputStream,
    val efk: String,
    val efkIv: String,
    val fileSize: Long,
    val mk: String,
    val chunkEncryptionInfo: EncryptedChunkInfo
) : RequestBody() {

    private val fileStreamReader: FileStreamCipher by lazy { FileStreamCipher() } // Do not create unless needed

    override fun contentLength(): Long {
        // Declared length is chunkEncryptionInfo.offset plus the header size. It must equal what
        // writeTo emits, which is the header followed by the encrypted stream.
        return chunkEncryptionInfo.offset + chunkEncryptionInfo.encryptionInfo.size
    }

    override fun contentType(): MediaType? = MediaType.parse(chunkEncryptionInfoRequest.mimeType)

    override fun writeTo(sink: BufferedSink) {

        // The header is written before any ciphertext, so it always leads the body.
        sink.write(chunkEncryptionInfo.encryptionInfo)

        // Encrypts from position 0 with -1 as the length argument. The key material and the IV
        // taken from chunkEncryptionInfo must be the same ones the header describes.
        fileStreamReader.encryptToSink(
            streamStatusListener,
            sink,
            inputStream,
            0L,
            -1,
            efk,
            efkIv,
            fileSize,
            mk,
            chunkEncryptionInfo.encryptedFileIv
        )
    }
}
