/*
 * Holds the fk and efIv byte arrays together with a version number.
 */
package app.crypto.format

class EncryptedFileKey(
    val fk: ByteArray,
    val efIv: ByteArray,
    val version: Int
)
