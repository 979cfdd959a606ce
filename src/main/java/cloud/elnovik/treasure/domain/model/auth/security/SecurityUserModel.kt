/*
 * Bundles credentials, a restore-word flag and list, a public key, and an optional name.
 */
package cloud.elnovik.treasure.domain.model.auth.security

data class SecurityUserModel(val username: String, val password: String, val enableWords: Boolean, val restoreWords: ArrayList<String>, val publicKey: String, val name : String? = null)
