/*
 * Carries file metadata together with an encrypted file key and that key's IV.
 */
package app.crypto.format

data class ChunkEncryptionInfoRequest(
    val fileName: String,
    val lastModified: Long,
    val mimeType: String,
    val fileSize: Long,
    val encryptedFileKey: String,
    val encryptedFileKeyIv: String
)
