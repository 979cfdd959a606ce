/*
 * Reads and writes the header of encrypted files in two layouts. The legacy path, decrypt, takes a
 * whole file, reads five little-endian double offsets from its first 40 bytes, slices out the
 * data, IVs, wrapped key and metadata, and returns the AES-GCM decrypted data. The current path
 * pairs buildHeader with readHeader. buildHeader lays out a marker, a version byte, nine
 * big-endian section offsets, two JSON blocks, key material and three trailing ints, and
 * readHeader reads that header from a stream and returns the file key, file IV and per-chunk
 * length. In both paths an explicit key wins; otherwise the file key is unwrapped with mk through
 * the shared lazy cipher.
 */
package app.crypto.format

import cloud.elnovik.treasure.data.models.storage.metadata.EncryptionMetadata
import cloud.elnovik.treasure.data.models.storage.metadata.EncryptionMetadataItem
import cloud.elnovik.treasure.data.models.storage.metadata.EncryptionMetadataParams
import cloud.elnovik.treasure.data.models.storage.metadata.FileMetadataNew
import cloud.elnovik.treasure.data.models.storage.metadata.FileMetadataOld
import app.core.common.data.util.extensions.stringToBytes
import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.ceil

class FileContainer {
    /**
     * Created on first use and shared by all three paths; buildHeader uses it only for generateIv.
     */
    val cipher: AesGcmCipher by lazy {
        AesGcmCipher()
    }

    companion object {
        /**
         * Mutable and shared by every instance: buildHeader writes the current value into each
         * header and uses it for the chunk count, while readHeader takes the chunk size from the
         * header, so files already written keep theirs.
         */
        var chunkSize: Int = 5 * 1024 * 1024
        /**
         * Added once per chunk to the encrypted size on top of the 16 tag bytes, e.g. three chunks
         * add 3 × 12 = 36 bytes.
         */
        var chunkOverhead = 12
    }

    /**
     * Reads the first 8 bytes as an IEEE 754 double in little-endian order, so a stored 40.0
     * becomes offset 40 after toInt in decrypt; fewer than 8 bytes throws
     * BufferUnderflowException.
     */
    fun readDouble(inputList: ByteArray): Double {
        val byteBuffer: ByteBuffer = ByteBuffer.wrap(inputList)
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
        return byteBuffer.getDouble()
    }

    /**
     * Each section runs from its own offset up to the next one, and the last runs to the end of
     * the array; a descending pair yields an empty section, while an offset past the end or a file
     * shorter than 40 bytes throws IndexOutOfBoundsException.
     */
    fun decrypt(
        dataFile: ByteArray,
        mk: String,
        key: String?
    ): ByteArray {

        // Legacy header: five little-endian doubles holding the section offsets
        val firstSlice = dataFile.slice(0..39).toByteArray()

        // The offsets in order are the encrypted data, its IV, the wrapped file key, that key's IV
        // and the JSON metadata; toInt drops any fraction.
        val bytePostMetadata = readDouble(firstSlice.slice(0..7).toByteArray()).toInt()
        val byteEncMetadata = readDouble(firstSlice.slice(8..15).toByteArray()).toInt()
        val byteIv = readDouble(firstSlice.slice(16..23).toByteArray()).toInt()
        val byteEncData = readDouble(firstSlice.slice(24..31).toByteArray()).toInt()
        val byteFileMetadata = readDouble(firstSlice.slice(32..39).toByteArray()).toInt()
        // Length of the trailing metadata, so the metadata slice ends at the last byte of
        // dataFile.
        val byteEnd = dataFile.size - byteFileMetadata

        // The subtract-then-add cancels out, so each slice is simply one offset up to the next
        // offset minus one.
        var data = dataFile.slice(bytePostMetadata..(byteEncMetadata - bytePostMetadata + bytePostMetadata) - 1).toByteArray()
        val iv = dataFile.slice(byteEncMetadata..(byteIv - byteEncMetadata + byteEncMetadata) - 1).toByteArray()
        val keyData = dataFile.slice(byteIv..(byteEncData - byteIv + byteIv) - 1).toByteArray()
        val keyIv = dataFile.slice(byteEncData..(byteFileMetadata - byteEncData + byteEncData) - 1).toByteArray()
        val metadata = dataFile.slice(byteFileMetadata..(byteFileMetadata + byteEnd) - 1).toByteArray()

        // A caller-supplied key is used as is; otherwise the wrapped key is decrypted with the
        // master key mk and its own IV.
        val convertKey = if(key != null){
            key.stringToBytes()
        } else {
            cipher.decrypt(
                keyData,
                mk.stringToBytes(),
                keyIv
            )
        }

        data = cipher.decrypt(data, convertKey, iv)
        val convertMetadata = metadata.toString(Charsets.UTF_8)

        // Gson still parses the trailing metadata, so malformed JSON there throws
        // JsonSyntaxException even though only data is returned.
        val fileMetadataModel = Gson().fromJson(convertMetadata, FileMetadataOld::class.java)

        return data
    }

    /**
     * Consumes exactly the header from inputStream, leaving the stream just past it, and returns
     * the file key, the file IV and the tag bytes plus the chunk size read from the header.
     */
    fun readHeader(inputStream: InputStream, mk: String, key: String?) : EncryptedFileKey {
        try {
            // The fixed part holds 7 marker bytes and a version byte, neither checked here, then
            // nine 4-byte big-endian ints at bytes 8..43.
            val byteCount = 44
            val inputData = ByteArray(byteCount)

            readExactly(inputStream, byteCount).copyInto(inputData)

            // Each int is a start offset from byte 0, as buildHeader writes them: bytePostMetadata
            // the file metadata JSON (44), byteEncMetadata the encryption metadata JSON, byteIv
            // the wrapped file key, byteEncData its IV, byteFileMetadata the file IV, bytePassword
            // the encrypted size, bytePostDiff the chunk size and byteLengthModifier the chunk
            // count.
            val bytePostMetadata = inputData.slice(8..11).toByteArray().bytesToInt()
            val byteEncMetadata = inputData.slice(12..15).toByteArray().bytesToInt()
            val byteIv = inputData.slice(16..19).toByteArray().bytesToInt()
            val byteEncData = inputData.slice(20..23).toByteArray().bytesToInt()
            val byteFileMetadata = inputData.slice(24..27).toByteArray().bytesToInt()
            val bytePassword = inputData.slice(28..31).toByteArray().bytesToInt()
            val bytePostDiff = inputData.slice(32..35).toByteArray().bytesToInt()
            val byteLengthModifier = inputData.slice(36..39).toByteArray().bytesToInt()

            // The last int is the total header length; subtracting the 44 fixed bytes gives how
            // many more bytes to read.
            val byteEnd = inputData.slice(40..43).toByteArray().bytesToInt() - 44
            require(byteEnd >= 0) { "Invalid header length" }
            // Rejects offsets that go backwards or point past the header with
            // IllegalArgumentException, so every slice below stays inside renewByte.
            require(
                bytePostMetadata >= 0 &&
                    bytePostMetadata <= byteEncMetadata &&
                    byteEncMetadata <= byteIv &&
                    byteIv <= byteEncData &&
                    byteEncData <= byteFileMetadata &&
                    byteFileMetadata <= bytePassword &&
                    bytePassword <= bytePostDiff &&
                    bytePostDiff <= byteLengthModifier &&
                    byteLengthModifier.toLong() <= byteEnd.toLong() + byteCount
            ) { "Invalid header offsets" }

            // Reads the variable part in full; a stream that ends early throws EOFException.
            val byteEnc = readExactly(inputStream, byteEnd)

            val byteList = mutableListOf<Byte>()

            byteList.addAll(inputData.toList())
            // Appending the rest after the 44 fixed bytes lets the header offsets index renewByte
            // directly.
            byteList.addAll(when(byteEnd){
                0 -> emptyList()
                1 -> byteEnc.slice(0..0).toList()
                else -> byteEnc.toList()
            })

            val renewByte = byteList.toByteArray()

            // Section lengths are differences of consecutive offsets, e.g. starts 144 and 444 give
            // a 300-byte encryption metadata block.
            val endLength = byteIv - byteEncMetadata
            val metadataSize = byteEncMetadata - bytePostMetadata
            val keyIVSize = byteEncData - byteIv
            val keySize = byteFileMetadata - byteEncData
            val fileIvSize = bytePassword - byteFileMetadata
            val postDiffSize = bytePostDiff - bytePassword
            val lengthModifierSize = byteLengthModifier - bytePostDiff

            val dataSliceMetadata = renewByte.slice(bytePostMetadata until (metadataSize + bytePostMetadata))
                .toByteArray()
            val fileMetadataModel = dataSliceMetadata.toString(Charsets.UTF_8)
            val metadataModel = Gson().fromJson(fileMetadataModel, FileMetadataNew::class.java)

            val encMetadata = renewByte.slice(byteEncMetadata until (byteEncMetadata + endLength)
            ).toByteArray()

            val encryptedFileKey = renewByte.slice(byteIv until (byteIv + keyIVSize))
                .toByteArray()

            val encryptedFileIV = renewByte.slice(byteEncData until (byteEncData + keySize))
                .toByteArray()

            val fileIv = renewByte.slice(byteFileMetadata until (byteFileMetadata + fileIvSize))
                .toByteArray()

            // The encrypted file size is stored here but is not needed for reading
            renewByte.slice(bytePassword until (bytePassword + postDiffSize))
                .toByteArray().bytesToInt()

            // This is the chunk size stored in the header, not the companion's current value.
            val headerChunkSize = renewByte.slice(bytePostDiff until (bytePostDiff + lengthModifierSize))
                .toByteArray().bytesToInt()

            val convertMetadata = encMetadata.toString(Charsets.UTF_8)
            val metadata = Gson().fromJson(convertMetadata, EncryptionMetadata::class.java)

            // Same key choice as decrypt: an explicit key skips unwrapping with mk.
            val convertKey : ByteArray = if(key != null){
                key.stringToBytes()
            } else {
                cipher.decrypt(
                    encryptedFileKey,
                    mk.stringToBytes(),
                    encryptedFileIV
                )
            }

            // With tagLen 128 and a 5 MiB chunk size the third value is 128 / 8 + 5,242,880 =
            // 5,242,896; a null tagLen throws NullPointerException.
            return EncryptedFileKey(
                convertKey,
                fileIv,
                (metadata.ef.params.tagLen!! / 8) + headerChunkSize
            )

        } catch (e : Exception) {
            throw e
        }
    }

    /**
     * Loops because read may return fewer bytes than asked, copying in 8 KiB steps until length
     * bytes are collected; length 0 returns an empty array.
     */
    private fun readExactly(inputStream: InputStream, length: Int): ByteArray {
        val out = ByteArrayOutputStream()
        val buffer = ByteArray(8192)
        var remaining = length
        while (remaining > 0) {
            val n = inputStream.read(buffer, 0, minOf(buffer.size, remaining))
            if (n < 0) throw EOFException("Unexpected end of header")
            out.write(buffer, 0, n)
            remaining -= n
        }
        return out.toByteArray()
    }

    /**
     * Builds the current-format header for one file, computing each offset from the section sizes
     * so that readHeader can find every section again.
     */
    fun buildHeader(chunkEncryptionInfoRequest: ChunkEncryptionInfoRequest): EncryptedChunkInfo {
        val metadataModel = FileMetadataNew(
            name = chunkEncryptionInfoRequest.fileName,
            lastModified = chunkEncryptionInfoRequest.lastModified,
            type = chunkEncryptionInfoRequest.mimeType,
            size = chunkEncryptionInfoRequest.fileSize

        )

        val metadataJson = Gson().toJson(metadataModel)
        // Kotlin's toByteArray encodes UTF-8, matching the UTF-8 decode in readHeader.
        val renewalMetadata = metadataJson.toByteArray().toTypedArray()

        val encryptionModel = EncryptionMetadata(
            efk = EncryptionMetadataItem(
                alg = "AES-GCM",
                enc = "raw",
                params = EncryptionMetadataParams(
                    ivEnc = "raw",
                    len = 128,
                    tagLen = null
                )
            ),
            fk = EncryptionMetadataItem(
                alg = "AES-GCM",
                enc = "raw",
                params = EncryptionMetadataParams(
                    ivEnc = "raw",
                    len = null,
                    tagLen = null
                )
            ),
            ef = EncryptionMetadataItem(
                alg = "AES-GCM",
                enc = null,
                params = EncryptionMetadataParams(
                    ivEnc = null,
                    len = null,
                    // GCM tag bits: the reader takes tagLen / 8 tag bytes per chunk
                    tagLen = 128
                )
            )
        )

        val encryptionJson = Gson().toJson(encryptionModel)
        val encMetadata = encryptionJson.toByteArray().toTypedArray()
        val encryptedFileKey = chunkEncryptionInfoRequest.encryptedFileKey.stringToBytes()
        val encryptedFileKeyIv = chunkEncryptionInfoRequest.encryptedFileKeyIv.stringToBytes()
        // A fresh file IV per header, both written into the header and returned to the caller.
        val fileIv = cipher.generateIv()

        // For a 12 MiB file (12,582,912 bytes) and 5 MiB chunks: ceil(2.4) = 3 chunks, giving an
        // encrypted size of 12,582,912 + 48 + 36 = 12,582,996; an empty file gives 0 chunks and
        // size 0.
        val chunkCount = ceil(chunkEncryptionInfoRequest.fileSize.toDouble() / chunkSize.toDouble()) .toInt()
        val addedTagSize = chunkCount * chunkOverhead
        val encryptedFileSize = chunkEncryptionInfoRequest.fileSize + (16 * chunkCount) + addedTagSize

        // Each value is where the next section starts, e.g. 44 fixed bytes plus a 100-byte
        // metadata JSON put the encryption metadata at 144; the three trailing ints add 4 each, so
        // postLengthModifier is the total header length.
        val postEncMetadata =  44 + renewalMetadata.size
        val postKeyEncMetadata = postEncMetadata + encMetadata.size
        val postKey_Iv = postKeyEncMetadata + encryptedFileKey.size
        val postData_Iv = postKey_Iv + encryptedFileKeyIv.size
        val postIv_Disk = postData_Iv + fileIv.size
        val postPassword = postIv_Disk + 4
        val postPasswordDiff = postPassword + 4
        val postLengthModifier = postPasswordDiff + 4

        val headerByteList = mutableListOf<Byte>()

        // Seven marker bytes plus version byte 2 fill bytes 0..7, so the nine ints land at 8..43.
        headerByteList.addAll("TREASUR".toByteArray().toList())
        headerByteList.add(2)

        headerByteList.addAll(
            44.toInt().intToBytes().toList()
        )
        headerByteList.addAll(
            postEncMetadata.toInt().intToBytes().toList()
        )
        headerByteList.addAll(
            postKeyEncMetadata.toInt().intToBytes().toList()
        )
        headerByteList.addAll(
            postKey_Iv.toInt().intToBytes().toList()
        )
        headerByteList.addAll(
            postData_Iv.toInt().intToBytes().toList()
        )
        headerByteList.addAll(
            postIv_Disk.toInt().intToBytes().toList()
        )
        headerByteList.addAll(
            postPassword.toInt().intToBytes().toList()
        )
        headerByteList.addAll(
            postPasswordDiff.toInt().intToBytes().toList()
        )
        headerByteList.addAll(
            postLengthModifier.toInt().intToBytes().toList()
        )


        // Sections must be written in the same order as the offsets above, or readHeader slices
        // the wrong bytes.
        headerByteList.addAll(renewalMetadata)
        headerByteList.addAll(encMetadata)
        headerByteList.addAll(encryptedFileKey.toList())
        headerByteList.addAll(encryptedFileKeyIv.toList())
        headerByteList.addAll(fileIv.toList())

        headerByteList.addAll(
            encryptedFileSize.toInt().intToBytes().toList()
        )

        // Chunk size and chunk count end the header; readHeader takes its chunk length from the
        // chunk size field.
        headerByteList.addAll(chunkSize.intToBytes().toList())
        headerByteList.addAll(chunkCount.intToBytes().toList())

        // offset carries the computed encrypted size, e.g. 12,582,996 in the example above, not
        // the header length.
        return EncryptedChunkInfo(
            encryptionInfo = headerByteList.toByteArray(),
            offset = encryptedFileSize,
            encryptedFileIv = fileIv,
            version = 2
        )
    }
}

/** Header ints are 4 bytes, big-endian, written and read only here. */
internal fun Int.intToBytes(): ByteArray = ByteBuffer.allocate(4).putInt(this).array()

/**
 * Reads the first 4 bytes big-endian; fewer than 4 throws BufferUnderflowException and extra bytes
 * are ignored.
 */
internal fun ByteArray.bytesToInt(): Int = ByteBuffer.wrap(this).int

