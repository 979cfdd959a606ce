/*
 * Builds the OkHttp request body for an upload, either encrypted or plain, and prepares the
 * per-file key material the encrypted form needs. On the encrypted path, the stored master key is
 * decrypted with ElnovikKeyCipher and handed to UploadFileRequestBody together with the key fields
 * and chunk header. createEncryptResult makes a fresh AES-256 file key and encrypts it under the
 * master key. buildUploadInfo turns that result into a ChunkEncryptionInfoRequest, and
 * buildUploadPayload wraps it in a FileContainer header. getEncryptedSize runs this whole chain
 * only to measure the header.
 */
package app.upload.task

import app.core.common.data.util.extensions.bytesToString
import app.core.common.data.util.extensions.stringToBytes
import app.signin.presenter.BaseView
import app.crypto.DataManager
import app.crypto.TransferListener
import app.crypto.format.AesGcmCipher
import app.crypto.format.ChunkEncryptionInfoRequest
import app.crypto.format.EncryptedChunkInfo
import app.crypto.format.FileContainer
import app.keys.ElnovikKeyCipher
import app.mapping.BoxRequestFactory
import app.task.queue.BaseTask
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.keys.EncryptResult
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import cloud.elnovik.treasure.data.models.storage.requestbody.UploadFileRequestBody
import cloud.elnovik.treasure.data.models.storage.upload.UnencryptedUploadFileRequestBody
import java.io.InputStream
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import okhttp3.RequestBody

/**
 * `encrypted` is read on each createRequestBody call, so changing this var switches later bodies
 * between the two formats.
 */
abstract class UploadTaskBase(var encrypted: Boolean) : BaseTask() {

    init {
        name = "UploadTask"
    }

    fun createRequestBody(
        streamStatusListener: TransferListener,
        encryptionRequest: ChunkEncryptionInfoRequest?,
        chunkInfo: EncryptedChunkInfo?,
        inputStream: InputStream,
        uploadEntity: UploadEntity
    ): RequestBody {
        // The encrypted branch needs a non-null encryptionRequest, chunkInfo and stored master
        // key; each `!!` throws NullPointerException otherwise.
        return if (encrypted) {
            BaseView.log(name, "uploading encrypted")
            val encryptedKey: String = encryptionRequest!!.encryptedFileKey
            val encryptedKeyIv: String = encryptionRequest.encryptedFileKeyIv
            val fileSize: Long = uploadEntity.fileSize
            val keyCipher = ElnovikKeyCipher()
            val masterKey: String? = App.instance.dataManager.getMasterKey()
            // The master key is decrypted again on every call; nothing is cached between requests.
            val decryptedKey: String = keyCipher.decryptResult(masterKey!!)
            UploadFileRequestBody(
                streamStatusListener,
                encryptionRequest,
                inputStream,
                encryptedKey,
                encryptedKeyIv,
                fileSize,
                decryptedKey,
                chunkInfo!!
            )
        } else {
            // This branch never reads encryptionRequest or chunkInfo, so both may be null here.
            BaseView.log(name, "uploading unsecure")
            val mimeType: String = uploadEntity.mimeType
            val fileSize: Long = uploadEntity.fileSize
            UnencryptedUploadFileRequestBody(
                streamStatusListener,
                mimeType,
                inputStream,
                fileSize
            )
        }
    }

    /**
     * Generates a new random file key, builds a header from it and returns header offset plus
     * encryptionInfo size; the key itself is discarded.
     */
    fun getEncryptedSize(uploadEntity: UploadEntity): Long {
        val encryptResult: EncryptResult = createEncryptResult()
        val box: EncryptedChunkInfo = buildUploadPayload(uploadEntity, encryptResult)
        return box.offset + box.encryptionInfo.size
    }

    fun createEncryptResult(): EncryptResult {
        val settings: DataManager = App.instance.dataManager
        val keyCipher = ElnovikKeyCipher()
        val masterKey: String? = settings.getMasterKey()
        val decryptedKey: String = keyCipher.decryptResult(masterKey!!)
        // AES initialised with 256 bits yields a 32-byte random key per call.
        val fileKeyGen: KeyGenerator = KeyGenerator.getInstance("AES")
        fileKeyGen.init(256)
        val key: SecretKey = fileKeyGen.generateKey()
        // The key bytes pass through bytesToString and back through stringToBytes before
        // encryption.
        val fileKey: String = key.encoded.bytesToString()
        val cipher = AesGcmCipher()
        // The file key is the plaintext and the decrypted master key is the key; the result's
        // cipheredData and iv feed buildUploadInfo.
        return cipher.encrypt(
            fileKey.stringToBytes(),
            decryptedKey.stringToBytes()
        )
    }

    /**
     * Builds the encrypted payload for an upload entity.
     *
     * @param uploadEntity Upload entity metadata.
     * @param encryptResult Encryption result for the file.
     * @return Encrypted chunk payload.
     */
    fun buildUploadPayload(
        uploadEntity: UploadEntity,
        encryptResult: EncryptResult
    ): EncryptedChunkInfo {
        val uploadInfo: ChunkEncryptionInfoRequest =
            buildUploadInfo(uploadEntity, encryptResult)
        return FileContainer().buildHeader(uploadInfo)
    }

    /**
     * Builds the upload metadata for an upload entity.
     *
     * @param uploadEntity Upload entity metadata.
     * @param encryptResult Encryption result for the file.
     * @return Chunk upload request payload.
     */
    fun buildUploadInfo(
        uploadEntity: UploadEntity,
        encryptResult: EncryptResult
    ): ChunkEncryptionInfoRequest {
        // cipheredData is converted to a string while iv is passed unchanged.
        return BoxRequestFactory().createRequest(
            uploadEntity,
            encryptResult.cipheredData.bytesToString(),
            encryptResult.iv
        )
    }
}
