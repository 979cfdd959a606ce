/*
 * Describes a shareable link: its url, encrypted password and optional expiry, hash, iv and salt
 * values.
 */
package cloud.elnovik.treasure.domain.model.storage.storage

data class ShareableLinkModel(
    val encryptedPassword: String,
    val expiryDate: String?,
    val passwordHash: String?,
    val iv: String?,
    val salt: String?,
    val slefk: String?,
    val url: String
)
