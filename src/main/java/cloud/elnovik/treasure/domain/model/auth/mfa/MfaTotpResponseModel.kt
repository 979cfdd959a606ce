/*
 * Holds a qr string and a secret string as one immutable pair.
 */
package cloud.elnovik.treasure.domain.model.auth.mfa

data class MfaTotpResponseModel(val qr: String, val secret: String)
