/*
 * Pairs ciphered bytes with a String iv; the generated equals compares the array by reference.
 */
package cloud.elnovik.treasure.data.models.keys

data class EncryptResult(
    val cipheredData: ByteArray,
    val iv: String
)
