/*
 * Holds ciphered data and iv both as Strings; as a plain class, equals compares references.
 */
package cloud.elnovik.treasure.data.models.keys

class EncryptResultLocal(
    val cipheredData: String,
    val iv: String
)
