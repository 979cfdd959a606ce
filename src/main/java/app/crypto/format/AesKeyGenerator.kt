/*
 * Creates a random 256-bit AES key and returns its raw bytes converted to a string.
 */
package app.crypto.format

import app.core.common.data.util.extensions.bytesToString
import javax.crypto.KeyGenerator

class AesKeyGenerator {
    fun generateKey(): String {
        val keyGenerator = KeyGenerator.getInstance("AES")
        keyGenerator.init(256)
        val key = keyGenerator.generateKey()
        return key.encoded.bytesToString()
    }
}
