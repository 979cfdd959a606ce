/*
 * Records whether TOTP and SMS are configured, an optional phone number and the MfaType, and
 * implements java.io.Serializable.
 */
package cloud.elnovik.treasure.domain.model.auth.mfa

import java.io.Serializable

data class MfaModel(
        val totpConfigured: Boolean,
        val smsConfigured: Boolean,
        val phoneNumber: String?,
        val mfaType : MfaType) : Serializable
