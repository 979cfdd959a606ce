/*
 * Data class holding a private and a public key, both as Strings.
 */
package cloud.elnovik.treasure.data.models.keys

data class RsaKeyPair(
    val privateKey: String, val publicKey: String
)
