/*
 * Builds a ShareableLinkInfo for one file. It derives a key from the file handle, encrypts the
 * password under that key and the file handle under the password, then hashes the handle and the
 * self key. All of this work runs on the caller's thread; only the callback is posted to the main
 * thread.
 */
package app.crypto.format

import app.core.common.data.util.extensions.bytesToString
import app.core.common.data.util.extensions.stringToBytes
import org.bouncycastle.util.encoders.Hex
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class ShareableLinkInfoTask(
    private val keyRepo: KeyManager,
    private val fileHandle: String,
    private val encryptedPassword: String,
    private val selfKey: String,
    private val callback: (ShareableLinkInfo) -> Unit
) {

    /**
     * Cancelling the returned Job only drops the callback, since the encryption has already run by
     * then.
     */
    fun generate(): Job {
        // The salt arrives as hex, so it is decoded here and re-encoded with bytesToString for the
        // result.
        val dkData = keyRepo.dkGenerator.deriveKey(fileHandle)
        val saltBytes = Hex.decode(dkData.salt)
        val dkBytes = dkData.dk.stringToBytes()

        val passwordIv = keyRepo.dataCipher.generateIv()
        val cipheredPassword = keyRepo.dataCipher.encryptWithIv(
            encryptedPassword.stringToBytes(),
            dkBytes,
            passwordIv
        ).cipheredData
        val encryptedPasswordString = cipheredPassword.bytesToString()
        val encryptedPasswordObject =
            hashMapOf("iv" to passwordIv.bytesToString(), "ciphertext" to encryptedPasswordString)
        // slefk is the JSON object of the IV and the ciphertext, turned into bytes and then into
        // string form.
        val slefk = Gson().toJson(
            encryptedPasswordObject
        ).encodeToByteArray().bytesToString()

        val iv = keyRepo.dataCipher.generateIv()
        // The password bytes serve as the key here, with a second fresh IV.
        val encryptedFileHandle = keyRepo.dataCipher.encryptWithIv(
            fileHandle.toByteArray(Charsets.UTF_8),
            encryptedPassword.stringToBytes(),
            iv
        ).cipheredData
        val passwordHash = keyRepo.sha256Bytes(fileHandle)
        val hashedSelfKey = keyRepo.sha256Bytes(selfKey)

        // The result is delivered on the main thread.
        return CoroutineScope(Dispatchers.Main).launch {
            // The fields are filled by position: the hashed self key goes into fileHandle, the
            // handle ciphertext into encPwd and the handle hash into pwdHash.
            callback(
                ShareableLinkInfo(
                    hashedSelfKey.bytesToString(), slefk,
                    encryptedFileHandle.bytesToString(),
                    passwordHash.bytesToString(),
                    saltBytes.bytesToString(), iv.bytesToString()
                )
            )
        }
    }
}
