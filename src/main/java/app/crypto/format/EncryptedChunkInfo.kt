/*
 * Groups a chunk's encryption info bytes, its offset and the encrypted file's IV.
 */
package app.crypto.format

class EncryptedChunkInfo(
    val encryptionInfo: ByteArray,
    val offset: Long,
    val encryptedFileIv: ByteArray,
    version: Int
)
