/*
 * Computes a SHA-1 digest over ciphertext bytes for one size-limited part of a file. It first
 * hashes any carried-over ciphertext, then unwraps the file key and encrypts the input in
 * chunkSize blocks with the fixed encodedFileIv. It hashes that output until remainingSize bytes
 * have been counted and returns early at that point. The digest bytes go through the inherited
 * encodeDigest to form the returned string.
 */
package app.crypto

import app.common.util.ext.decodeKey
import app.crypto.format.AesGcmCipher
import app.crypto.format.FileContainer
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.security.MessageDigest

class StreamDigester : DigestEncoder() {
    val dataCipher by lazy { AesGcmCipher() }

   /**
    * remainingSize counts every hashed byte, including the carried-over ones. For example, with
    * 100 bytes carried over and remainingSize 1,000, at most 900 bytes of new ciphertext are
    * hashed before the early return.
    */
   fun computeDigest(
        inStream: InputStream,
        remainingSize: Int,
        previousCiphertext: ByteArrayInputStream?,
        encryptedFileKey: String,
        encryptedFileKeyIv: String,
        masterKey: String,
        encodedFileIv: ByteArray
    ): String {
        var totalBytesWrittenSoFar = 0
        var out = ByteArrayOutputStream()
        val maxChunkSize = FileContainer.chunkSize
        // Only ciphertext, with no IV in front, is hashed, so pieces are chunkSize / 1024 bytes
        // rather than encryptStream's (chunkSize + 12) / 1024.
        val defaultLoopSize = maxChunkSize / 1024
        var currentLoopSize = defaultLoopSize
        val buffer = ByteArray(currentLoopSize)
        var bytesRead = 0

        val digestBuffer = ByteArray(currentLoopSize)

        val sha1Digest =
                MessageDigest.getInstance("SHA-1")

        if (previousCiphertext != null) {
            // Reads the carried-over stream to its end, and each byte counts toward remainingSize.
            val inStream = BufferedInputStream(previousCiphertext)
            while (inStream.read(digestBuffer).also { bytesRead = it } != -1) {
                totalBytesWrittenSoFar += bytesRead
                sha1Digest.update(digestBuffer, 0, bytesRead)
            }
        }

        val efk64 = dataCipher.decryptText(
            encryptedFileKey,
            masterKey.decodeKey(),
            encryptedFileKeyIv
        )

        while (inStream.read(buffer).also { bytesRead = it } != -1) {
            out.write(buffer, 0, bytesRead)

            if (out.size() == maxChunkSize) {
                // Every chunk is encrypted with the same encodedFileIv passed in, not with a
                // freshly generated IV.
                val cipher = dataCipher.encryptWithIv(
                    out.toByteArray(),
                    efk64.decodeKey(),
                    encodedFileIv
                )

                out = ByteArrayOutputStream()

                currentLoopSize = defaultLoopSize

                // The first read of a chunk is capped at the bytes still allowed, e.g. 900 left
                // with a larger defaultLoopSize gives a 900-byte buffer.
                if ((remainingSize - totalBytesWrittenSoFar) < currentLoopSize) {
                    currentLoopSize = remainingSize - totalBytesWrittenSoFar
                }

                var buffer1 = ByteArray(currentLoopSize)
                val inStream1 = ByteArrayInputStream(cipher.cipheredData)

                while (inStream1.read(buffer1).also { bytesRead = it } != -1) {
                    totalBytesWrittenSoFar += bytesRead
                    sha1Digest.update(buffer1, 0, bytesRead)

                    currentLoopSize = defaultLoopSize
                    if ((remainingSize - totalBytesWrittenSoFar) < currentLoopSize) {
                        currentLoopSize = remainingSize - totalBytesWrittenSoFar
                    }

                    // The buffer is resized after every read, so the next read never passes
                    // remainingSize.
                    buffer1 = ByteArray(currentLoopSize)
                    // The remaining size has been reached
                    if (buffer1.isEmpty()) {
                        val sha1DigestBytes = sha1Digest.digest()
                        return encodeDigest(sha1DigestBytes)
                    }
                }
            }
        }

        // Tail run shorter than chunkSize: it is encrypted and hashed in full, without the
        // remainingSize check.
        if (out.size() > 0) {
            val cipherData = dataCipher.encryptWithIv(
                out.toByteArray(),
                efk64.decodeKey(),
                encodedFileIv
            )

            val buffer1 = ByteArray(defaultLoopSize)
            val inStream1 = ByteArrayInputStream(cipherData.cipheredData)

            while (inStream1.read(buffer1).also { bytesRead = it } != -1) {
                sha1Digest.update(buffer1, 0, bytesRead)
            }
        }

        val sha1DigestBytes = sha1Digest.digest()

        return encodeDigest(sha1DigestBytes)
    }
}
