package app.crypto.format

import app.core.encoding.Encoding.Companion.decodeBytes
import app.core.encoding.Encoding.Companion.decodeSalt
import app.core.encoding.Encoding.Companion.encodeBytes
import app.core.encoding.Encoding.Companion.encodeForLink
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Builds the parts of a shareable link from a file handle, an encrypted password and a self key,
 * then hands them to callback.
 */
internal class ShareableLinkInfoTask(
    private val keyRepo: ShareableLinkGenerator,
    private val fileHandle: String,
    private val encryptedPassword: String,
    private val selfKey: String,
    private val callback: (ShareableLinkInfo) -> Unit
) {

    /**
     * All key derivation, encryption and hashing run on the calling thread. Only the callback is
     * posted to the main thread.
     */
    fun generate(): Job {
        // The salt from this derivation goes into the link, so the same key can be derived again
        // from the file handle.
        val dkData = keyRepo.getDkGenerator().deriveKey(fileHandle)
        val saltBytes = dkData.salt.decodeSalt()
        val dkBytes = dkData.dk.decodeBytes()

        val passwordIv = keyRepo.getDataCipher7().generateIv()
        // The IV is stored next to the ciphertext in the JSON object. The password cannot be
        // unwrapped without it.
        val cipheredPassword = keyRepo.getDataCipher7().encryptWithIv(
            encryptedPassword.decodeBytes(),
            dkBytes,
            passwordIv
        ).cipheredData
        val encryptedPasswordString = cipheredPassword.encodeBytes()
        val encryptedPasswordObject =
            hashMapOf("iv" to passwordIv.encodeBytes(), "ciphertext" to encryptedPasswordString)
        val slefk = Gson().toJson(
            encryptedPasswordObject
        ).encodeToByteArray().encodeBytes()

        val iv = keyRepo.getDataCipher7().generateIv()
        // The decoded password bytes serve as the key here, under a second IV. This is the IV
        // carried in the link's iv field.
        val encryptedFileHandle = keyRepo.getDataCipher7().encryptWithIv(
            fileHandle.toByteArray(w0.v.a.b),
            encryptedPassword.decodeBytes(),
            iv
        ).cipheredData
        val passwordHash = keyRepo.sha256Bytes(fileHandle)
        val hashedSelfKey = keyRepo.sha256Bytes(selfKey)

        // The result is delivered on the main thread.
        return CoroutineScope(Dispatchers.Main).launch {
            callback(
                ShareableLinkInfo(
                    hashedSelfKey.encodeForLink(), slefk,
                    encryptedFileHandle.encodeForLink(),
                    passwordHash.encodeForLink(),
                    saltBytes.encodeForLink(), iv.encodeForLink()
                )
            )
        }
    }
}
