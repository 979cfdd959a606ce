/*
 * Encrypts a plaintext stream into AES-GCM chunks and writes each one to an okio sink as a freshly
 * generated IV followed by its ciphertext. Each encrypting method first unwraps the file key with
 * the master key, then buffers input until exactly FileContainer.chunkSize bytes are collected,
 * encrypts that chunk and streams it out in small pieces. encryptStream stops at a byte budget and
 * returns the half-written chunk so the next call can finish it first, while encryptToSink can
 * stop after a given number of chunks. Progress goes to a TransferListener as a percentage,
 * limited to one report per second through reportProgressThrottled.
 */
package app.crypto

import app.common.util.ext.decodeKey
import app.crypto.format.AesGcmCipher
import app.crypto.format.EncryptedFileKey
import app.crypto.format.FileContainer
import app.crypto.format.RsaCipher
import cloud.elnovik.treasure.data.models.storage.load.TreasureFileVersion
import okio.BufferedSink
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream

class FileStreamCipher {
    val fileCipher by lazy { FileContainer() }
    val rsaCipher by lazy { RsaCipher() }
    /**
     * AES-GCM helper used both to unwrap the file key and to encrypt every chunk; it is created on
     * first use.
     */
    val dataCipher by lazy { AesGcmCipher() }

    /**
     * Returns the IV and ciphertext of one buffered chunk. For ordinal 2, a 30-byte buffer yields
     * bytes 0–11 as the IV and bytes 12–29 as the ciphertext. For any other version the IV comes
     * from the file key record and the whole buffer is ciphertext. In the ordinal-2 branch, a
     * buffer shorter than 12 bytes makes sliceArray throw IndexOutOfBoundsException.
     */
    fun splitIvAndData(
        stream: ByteArrayOutputStream,
        efk: EncryptedFileKey,
        version: TreasureFileVersion
    ): Pair<ByteArray, ByteArray> {
        val iv: ByteArray
        val cipheredData: ByteArray
        // Only the version with ordinal 2 prefixes the chunk with its 12-byte IV
        when {
            version.ordinal != 2 -> {
                iv = efk.efIv
                cipheredData = stream.toByteArray()
            }

            else -> {
                val stream1 = stream.toByteArray()
                iv = stream1.sliceArray(0 until 12)
                val stream2 = stream.toByteArray()
                cipheredData = stream2.sliceArray(12 until stream.size())
            }
        }
        return Pair(iv, cipheredData)
    }

    /**
     * Turns a processed/total byte count into a truncated whole percentage, e.g. 1,500 of 4,000
     * gives 37.5, which is reported as 37. The division is done in Double, so a zero total does
     * not throw: it yields NaN, reported as 0, or Infinity, reported as Int.MAX_VALUE.
     */
    fun reportProgress(total: Long, processed: Long, listener: TransferListener) {
        val progressPercent = ((processed.toDouble() / total.toDouble()) * 100).toInt()
        listener.onProgress(progressPercent)
    }

    /**
     * Encrypts from inStream into sink until originalRemainingSize bytes have been written. It
     * then returns the ciphertext stream of the chunk that crossed that limit, read only up to the
     * limit. The caller passes that stream back as previousCiphertext, so the next call writes its
     * unread rest before any new input. Returns null once the input is exhausted without the
     * budget running out.
     */
    fun encryptStream(
        listener: TransferListener, sink: BufferedSink, inStream: InputStream,
        encryptionBytesProcessed: Long, originalRemainingSize: Int, previousCiphertext: ByteArrayInputStream?,
        encryptedFileKey: String, encryptedFileKeyIv: String, fileSize: Long,
        masterKey: String, encodedFileIv: ByteArray
    ): ByteArrayInputStream? {
        var out = ByteArrayOutputStream()
        // The unwrapped file key is decoded again for each chunk before encryption.
        val efk64 = dataCipher.decryptText(
            encryptedFileKey,
            masterKey.decodeKey(),
            encryptedFileKeyIv
        )
        val maxChunkSize = FileContainer.chunkSize
        var totalBytesProcessed = encryptionBytesProcessed
        // Piece size for reads and writes, integer-divided; for example, a chunkSize of 10,228
        // gives 10,240 / 1024 = 10 bytes.
        val loopSize = (maxChunkSize + 12) / 1024
        var currentRemainingSize = originalRemainingSize
        val buffer = ByteArray(loopSize)
        var bytesRead = 0
        var lastProgressUpdate = System.currentTimeMillis()

        // Reports the carried-over offset at once, so the listener shows earlier progress before
        // any new bytes are written.
        reportProgress(fileSize, encryptionBytesProcessed, listener)

        // Sized to the bytes still missing; becomes empty once the remaining size is reached
        var remainingBuffer = ByteArray(loopSize)

        // Holds the ciphertext of the latest full chunk; it is returned only when the budget runs
        // out inside that chunk.
        var chunkCiphertext: ByteArrayInputStream? = null
        // All unread bytes of the chunk left half-written by the previous call are written first
        // and counted against the budget.
        if (previousCiphertext != null) {
            writeInChunks(sink, previousCiphertext.readBytes(), loopSize) { writeCount, _ ->
                currentRemainingSize -= writeCount
                totalBytesProcessed += writeCount
                // The callback resets lastProgressUpdate, so reports stay at most one per second
                // across every write loop in this call.
                reportProgressThrottled(
                    this,
                    fileSize,
                    totalBytesProcessed,
                    lastProgressUpdate,
                    listener
                ) { lastProgressUpdate = System.currentTimeMillis() }
            }
        }

        // A chunk is encrypted only when out holds exactly chunkSize bytes; a shorter final run is
        // left for the tail block below.
        while (inStream.read(buffer).also { bytesRead = it } != -1) {
            out.write(buffer, 0, bytesRead)
            if (out.size() == maxChunkSize) {
                // Each chunk gets its own generated IV, which is prepended to the ciphertext so a
                // reader can take it from the front.
                val encodedIv = dataCipher.generateIv()
                val cipher = dataCipher.encryptWithIv(
                    out.toByteArray(),
                    efk64.decodeKey(),
                    encodedIv
                )
                val cipheredData = encodedIv + cipher.cipheredData
                out = ByteArrayOutputStream()

                // The buffer is capped at the smaller of loopSize and the budget left. With
                // loopSize 1,024 and 600 bytes of budget, the buffer is 600 bytes; after that
                // write the budget is 0, the next buffer is empty and the loop ends.
                remainingBuffer = ByteArray(loopSize)
                if (currentRemainingSize < loopSize) {
                    remainingBuffer = ByteArray(currentRemainingSize)
                }

                val cipherStream = ByteArrayInputStream(cipheredData)
                chunkCiphertext = cipherStream
                var writeCount = 0
                // An empty buffer ends the loop before any read, leaving the rest of cipherStream
                // unread for the next call.
                while (remainingBuffer.isNotEmpty() && cipherStream.read(remainingBuffer).also { writeCount = it } != -1) {
                    sink.write(remainingBuffer, 0, writeCount)
                    currentRemainingSize -= writeCount
                    totalBytesProcessed += writeCount

                    if (currentRemainingSize < loopSize) {
                        remainingBuffer = ByteArray(currentRemainingSize)
                    }

                    reportProgressThrottled(
                        this,
                        fileSize,
                        totalBytesProcessed,
                        lastProgressUpdate,
                        listener
                    ) { lastProgressUpdate = System.currentTimeMillis() }
                }
                // Once the budget is spent, the partly consumed chunk stream is handed back
                // instead of reading more input.
                if (remainingBuffer.isEmpty()) return chunkCiphertext
            }
        }

        // Tail block: the last plaintext run, shorter than chunkSize, is encrypted with its own IV
        // and written in full without consulting the budget.
        if (out.size() > 0) {
            val encodedIv = dataCipher.generateIv()
            val cipherData = dataCipher.encryptWithIv(
                out.toByteArray(),
                efk64.decodeKey(),
                encodedIv
            )
            val cipheredData = encodedIv + cipherData.cipheredData
            writeInChunks(sink, cipheredData, loopSize) { writeCount, _ ->
                totalBytesProcessed += writeCount

                reportProgressThrottled(
                    this,
                    fileSize,
                    totalBytesProcessed,
                    lastProgressUpdate,
                    listener
                ) { lastProgressUpdate = System.currentTimeMillis() }
            }
        }

        // Null tells the caller that no ciphertext is left pending.
        return null
    }

    /**
     * Uses the same chunk encryption as encryptStream but has no byte budget, so every chunk is
     * written in full. After chunkTotal full chunks the loop stops, and the input stays positioned
     * at its next unread byte. A chunkTotal of 0 or below never equals the counter, which is
     * already 1 after the first chunk, so the whole input is encrypted.
     */
    fun encryptToSink(
        listener: TransferListener, sink: BufferedSink, inStream: InputStream,
        enhancedProcessedBytes: Long, chunkTotal: Int,
        encryptedFileKey: String, encryptedFileKeyIv: String, fileSize: Long,
        masterKey: String, encodedFileIv: ByteArray
    ) {
        var chunkId = 0
        var out = ByteArrayOutputStream()
        val efk64 = dataCipher.decryptText(
            encryptedFileKey,
            masterKey.decodeKey(),
            encryptedFileKeyIv
        )
        val maxChunkSize = FileContainer.chunkSize

        var processedBytes = enhancedProcessedBytes

        val loopSize = (maxChunkSize + 12) / 1024

        val buffer = ByteArray(loopSize)

        var bytesRead = 0

        var lastProgressUpdate = System.currentTimeMillis()

        reportProgress(fileSize, enhancedProcessedBytes, listener)

        while (inStream.read(buffer).also { bytesRead = it } != -1) {
            out.write(buffer, 0, bytesRead)
            if (out.size() == maxChunkSize) {
                val encodedIv = dataCipher.generateIv()
                val cipher = dataCipher.encryptWithIv(
                    out.toByteArray(),
                    efk64.decodeKey(),
                    encodedIv
                )
                val cipheredData = encodedIv + cipher.cipheredData
                out = ByteArrayOutputStream()

                // Counts completed chunks for the chunkTotal check below.
                chunkId++
                writeInChunks(sink, cipheredData, loopSize) { writeCount, _ ->
                    processedBytes += writeCount

                    reportProgressThrottled(
                        this,
                        fileSize,
                        processedBytes,
                        lastProgressUpdate,
                        listener
                    ) { lastProgressUpdate = System.currentTimeMillis() }
                }
                // After this break out is a fresh, empty buffer, so the tail block is skipped and
                // nothing past the chunk limit is written.
                if (chunkId == chunkTotal) break
            }
        }

        // Reached with data only when the input ends first; the shorter last run gets its own IV.
        if (out.size() > 0) {
            val encodedIv = dataCipher.generateIv()
            val cipherData =
                dataCipher.encryptWithIv(out.toByteArray(), efk64.decodeKey(), encodedIv)
            val cipheredData = encodedIv + cipherData.cipheredData
            writeInChunks(sink, cipheredData, loopSize) { writeCount, _ ->
                processedBytes += writeCount

                reportProgressThrottled(
                    this,
                    fileSize,
                    processedBytes,
                    lastProgressUpdate,
                    listener
                ) { lastProgressUpdate = System.currentTimeMillis() }
            }
        }
    }

    /**
     * Copies a byte array to the sink in pieces of at most loopSize bytes and calls onChunkWritten
     * after each piece with the count and the source stream. A 2,500-byte array with loopSize
     * 1,024 gives writes of 1,024, 1,024 and 452, and an empty array writes nothing.
     */
    fun writeInChunks(
        sink: BufferedSink,
        cipheredData: ByteArray,
        loopSize: Int,
        onChunkWritten: (Int, ByteArrayInputStream) -> Unit
    ) {
        val inStream = ByteArrayInputStream(cipheredData)
        val buffer = ByteArray(loopSize)

        var bytesRead = 0
        while (inStream.read(buffer).also { bytesRead = it } != -1) {
            sink.write(buffer, 0, bytesRead)
            onChunkWritten.invoke(bytesRead, inStream)
        }
    }

    /**
     * Copies at most remaining bytes from inStream to sink in pieces of up to 5 KiB. The buffer
     * shrinks to the bytes still missing, so nothing past the limit is read. With remaining 12,000
     * and full reads, the pieces are 5,120, 5,120 and 1,760, after which the buffer is empty and
     * the loop breaks. A remaining of 0 starts with an empty buffer, so nothing is copied.
     */
    fun copyWithProgress(
        listener: TransferListener, sink: BufferedSink, inStream: InputStream,
        paddedBytesProcessed: Long, remaining: Long, fileSize: Long
    ) {
        var bytesWrittenSoFar = 0L
        // Starts from the offset already done, so the percentage covers the whole file and not
        // just this call.
        var decryptionBytesProcessed = paddedBytesProcessed
        val loopSize = 5 * 1024
        var buffer = ByteArray(minOf(loopSize.toLong(), remaining).toInt())
        var bytesRead = 0
        var lastProgressUpdate = System.currentTimeMillis()

        reportProgress(fileSize, paddedBytesProcessed, listener)

        while (inStream.read(buffer).also { bytesRead = it } != -1) {
            bytesWrittenSoFar += bytesRead

            sink.write(buffer, 0, bytesRead)
            decryptionBytesProcessed += bytesRead

            if (System.currentTimeMillis() - lastProgressUpdate >= 1000) {
                reportProgress(fileSize, decryptionBytesProcessed, listener)
                lastProgressUpdate = System.currentTimeMillis()
            }

            // Bytes still allowed after this write; below 5 KiB the next buffer is sized to
            // exactly this count.
            val remaining1 = remaining - bytesWrittenSoFar

            if (remaining1 < loopSize) {
                buffer = ByteArray(remaining1.toInt())
            }

            if (buffer.isEmpty()) break
        }
    }

    companion object {
        /**
         * Reports progress only when at least one second has passed since lastUpdate. lastUpdate
         * arrives by value, so onUpdate is how the caller stores the new timestamp.
         */
        @JvmStatic
        fun reportProgressThrottled(
            cipher: FileStreamCipher,
            total: Long,
            processed: Long,
            lastUpdate: Long,
            listener: TransferListener,
            onUpdate: () -> Unit
        ) {
            if (System.currentTimeMillis() - lastUpdate >= 1000) {
                cipher.reportProgress(total, processed, listener)
                onUpdate()
            }
        }
    }
}
