/*
 * Hashes at most the first length bytes of a stream with SHA-1 and returns encodeDigest of the
 * hash; the stream is not closed here.
 */
package app.crypto

import java.io.InputStream
import java.security.MessageDigest

class Sha1Digester : DigestEncoder() {
    fun digestPrefix(inputStream: InputStream, length: Long): String {
        var buffer = ByteArray(minOf(BUFFER_SIZE.toLong(), length).toInt())
        val digest = MessageDigest.getInstance("SHA-1")
        var totalRead = 0L
        var count = 0

        // A zero-size buffer means the prefix has been fully read; with length 0 the loop never
        // runs and the hash covers no bytes.
        while (count != -1 && buffer.size != 0) {
            count = inputStream.read(buffer)
            if (count == -1) break

            totalRead += count
            digest.update(buffer, 0, count)

            // Shrink the buffer once fewer than BUFFER_SIZE bytes remain
            val remaining = length - totalRead
            if (remaining < BUFFER_SIZE) {
                buffer = ByteArray(remaining.toInt())
            }
        }

        val hash = digest.digest()
        return encodeDigest(hash)
    }

    companion object {
         const val BUFFER_SIZE = 5 * 1024
    }
}
