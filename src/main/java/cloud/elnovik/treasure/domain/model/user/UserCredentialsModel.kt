/*
 * Pairs a username with a password, and as a plain class it compares by identity.
 */
package cloud.elnovik.treasure.domain.model.user

class UserCredentialsModel(val username: String, val password: String)
