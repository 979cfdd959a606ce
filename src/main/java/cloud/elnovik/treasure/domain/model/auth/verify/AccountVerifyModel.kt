/*
 * Data class pairing a username with a pin, compared by value.
 */
package cloud.elnovik.treasure.domain.model.auth.verify

data class AccountVerifyModel(
    val username: String,
    val pin: String
)
