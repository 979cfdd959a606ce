/*
 * Wraps RSA with OAEP padding. initCipher turns encoded key bytes into a public or private key
 * depending on the mode. The other three methods each convert a string to bytes, run one doFinal
 * and convert the result back with bytesToString.
 */
package app.crypto.format

import app.core.common.data.util.extensions.bytesToString
import app.core.common.data.util.extensions.stringToBytes
import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

class RsaCipher {
    /**
     * Encrypt mode parses key as an X.509 public key; every other mode, decrypt included, parses
     * it as a PKCS#8 private key, and bytes that do not parse throw InvalidKeySpecException.
     */
    fun initCipher(key: ByteArray, mode: Int, algo: String): Cipher {
        val cipher: Cipher = Cipher.getInstance(algo)

        val rsaKeyFactory = KeyFactory.getInstance("RSA")

        if (mode == Cipher.ENCRYPT_MODE) {
            // Public key
            val keySpec = X509EncodedKeySpec(key)
            val publicKey = rsaKeyFactory.generatePublic(keySpec)
            cipher.init(mode, publicKey)
        } else {
            // Private key
            val keySpec = PKCS8EncodedKeySpec(key)
            val privateKey = rsaKeyFactory.generatePrivate(keySpec)
            cipher.init(mode, privateKey)
        }

        return cipher
    }

    /**
     * plainText is converted with stringToBytes and decrypted with the PKCS#8 private key built
     * from key; the decrypted bytes go back through bytesToString.
     */
    fun decrypt(plainText: String, key: String): String {
        /**
         * Decodes and decrypts data with RSA private key.
         */
        val iv = plainText.stringToBytes()
        val keyBytes = key.stringToBytes()
        val rsaOaepSha256 = "RSA/ECB/OAEPWITHSHA-256ANDMGF1PADDING"

        val cipher = initCipher(keyBytes, Cipher.DECRYPT_MODE, rsaOaepSha256)

        val retVal = cipher.doFinal(iv)
        return retVal.bytesToString()
    }

    fun encrypt(plainText: String, key: ByteArray): String {
        /**
         * Encrypts and encodes with RSA public key.
         */
        val data = plainText.stringToBytes()
        val rsaOaepSha256 = "RSA/ECB/OAEPWITHSHA-256ANDMGF1PADDING"

        val cipher = initCipher(key, Cipher.ENCRYPT_MODE, rsaOaepSha256)

        val retVal = cipher.doFinal(data)
        return retVal.bytesToString()

    }

    /**
     * Unlike encrypt, the input is taken as UTF-8 through toByteArray rather than stringToBytes.
     */
    fun encryptWithHash(plainText: String, key: ByteArray, hash: String): String {
        /**
         * Encrypts and encodes with RSA public key.
         * Expects utf-8 encoded string data.
         */
        val data = plainText.toByteArray()

        // Only the exact string SHA1 picks SHA-1 OAEP; anything else, such as SHA-256 or sha1,
        // falls back to SHA-256.
        val algorithm = if (hash == "SHA1") {
            "RSA/ECB/OAEPWITHSHA-1ANDMGF1PADDING"
        } else {
            "RSA/ECB/OAEPWITHSHA-256ANDMGF1PADDING"
        }

        val cipher = initCipher(key, Cipher.ENCRYPT_MODE, algorithm)

        val retVal = cipher.doFinal(data)
        return retVal.bytesToString()

    }

}
