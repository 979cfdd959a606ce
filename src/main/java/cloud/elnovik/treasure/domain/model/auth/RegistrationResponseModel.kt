/*
 * Wraps one publicKey string in a data class with structural equality.
 */
package cloud.elnovik.treasure.domain.model.auth

data class RegistrationResponseModel(
    val publicKey: String,
)
