/*
 * Carries an MFA type name and code, plus an optional phone that defaults to null.
 */
package cloud.elnovik.treasure.domain.model.auth.mfa

data class MfaAuthorizeModel(val mfaType: String, val code: String, val phone: String? = null)
