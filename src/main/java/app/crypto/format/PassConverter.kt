/*
 * Hashes a password's UTF-8 bytes with SHA-256 and returns the digest as 64 lowercase hex digits.
 */
package app.crypto.format

import java.security.MessageDigest

class PassConverter {
    fun sha256Hex(password: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val dekBytes = digest.digest(password.toByteArray())
        val sb = StringBuffer()
        for (i in dekBytes.indices) {
            val hex = Integer.toHexString(0xff and dekBytes[i].toInt())
            // toHexString drops a leading zero, so 0x0a gives "a" and is padded to "0a".
            if (hex.length == 1) sb.append('0')
            sb.append(hex)
        }
        return sb.toString()
    }
}
