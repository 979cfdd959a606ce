/*
 * Yields download info for a file from its encrypted key. It first RSA-OAEP decrypts the key with
 * a PKCS#8 key decoded from the account uuid. If that fails, it re-encrypts the key through the
 * temp RSA key, creates an upload session and reports the session result before fetching the info.
 */
package app.download.flow

import app.signin.presenter.BaseView.Companion.decodeToBytes
import app.signin.presenter.BaseView.Companion.encodeToString
import app.crypto.format.RsaCipher
import app.data.load.impl.LoadRepository
import cloud.elnovik.treasure.domain.model.storage.storage.download.BaseDownloadInfoModel
import io.reactivex.Single
import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec
import javax.crypto.Cipher

class EfkDecryptor(val repository: LoadRepository) {

    /**
     * 20 * 1024 * 1024 = 20971520 bytes.
     */
    val chunkSize = 20 * 1024 * 1024

    fun fetchDownloadInfo(efk: String, fileUuid: String, callback: StringCallback?): Single<BaseDownloadInfoModel> {
        // Only exceptions thrown synchronously here lead to the fallback, such as bad Base64, a
        // wrong key format, failed decryption or getDownloadInfo throwing. Errors emitted later by
        // the returned Single do not.
        return try {
            val accountUuid = repository.getAccountUuid()

            val decoded = efk.decodeToBytes()
            val privateKey = accountUuid.decodeToBytes()
            val rsaCipher = Cipher.getInstance("RSA/ECB/OAEPWITHSHA-256ANDMGF1PADDING").apply {
                val spec = PKCS8EncodedKeySpec(privateKey)
                val keyFactory = KeyFactory.getInstance("RSA")
                init(Cipher.DECRYPT_MODE, keyFactory.generatePrivate(spec))
            }
            val cipherText = rsaCipher.doFinal(decoded)
            cipherText.encodeToString()

            repository.getDownloadInfo(fileUuid)
        } catch (e: Exception) {
            repository.getTempRsa()
                .flatMap {
                    val tempRsa = RsaCipher()
                    val key = tempRsa.decrypt(efk, it)
                    val newKey = tempRsa.encrypt(key, repository.getEncryptionKey())

                    repository.createUploadSession(newKey, fileUuid)
                }.flatMap {
                    callback?.onResult(it)
                    repository.getDownloadInfo(fileUuid)
                }
        }
    }
}
