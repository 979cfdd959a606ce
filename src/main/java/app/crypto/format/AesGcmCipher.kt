/*
 * Encrypts and decrypts bytes or text with AES in GCM mode. Every encryption path runs through
 * encrypt, which draws a fresh random IV, then encryptWithIv, which builds the cipher and returns
 * the ciphertext together with the IV converted to a string. Decryption goes through decrypt with
 * the IV supplied by the caller.
 */
package app.crypto.format

import app.core.common.data.util.extensions.bytesToString
import app.core.common.data.util.extensions.stringToBytes
import cloud.elnovik.treasure.data.models.keys.EncryptResult
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

class AesGcmCipher {
    fun createCipher(key: ByteArray, ivData: ByteArray, mode: Int): Cipher {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val secretKey = SecretKeySpec(key, "AES")
        // The 128-bit tag is appended to the ciphertext on encryption, and on decryption doFinal
        // throws if the tag does not match.
        val gcmParam = GCMParameterSpec(128, ivData)
        cipher.init(mode, secretKey, gcmParam)
        return cipher
    }

    fun decryptText(cipheredText: String, key: ByteArray, iv: String): String {
        val decrypted = decrypt(cipheredText.stringToBytes(), key, iv.stringToBytes())
        return decrypted.bytesToString()
    }

    fun decrypt(cipheredTextData: ByteArray, key: ByteArray, ivData: ByteArray): ByteArray {
        return createCipher(key, ivData, Cipher.DECRYPT_MODE).doFinal(cipheredTextData)
    }

    fun encryptText(plainText: String, key: ByteArray): EncryptResult {
        return encrypt(plainText.stringToBytes(), key)
    }

    fun encrypt(encryptingData: ByteArray, key: ByteArray): EncryptResult {
        //Create Iv
        val ivData = generateIv()
        return encryptWithIv(encryptingData, key, ivData)
    }

    fun encryptWithIv(encryptingData: ByteArray, key: ByteArray, ivData: ByteArray): EncryptResult {
        val encryptedText = createCipher(key, ivData, Cipher.ENCRYPT_MODE).doFinal(encryptingData)
        val iv = ivData.bytesToString()
        return EncryptResult(encryptedText, iv)
    }

    fun generateIv(): ByteArray {
        // 12 bytes is the usual GCM nonce size, and each call gives a new random one, because
        // reusing an IV with the same key breaks GCM.
        val ivData = ByteArray(12)
        SecureRandom().nextBytes(ivData)
        return ivData
    }
}
