/*
 * Pairs a country code with a phone number, both as non-null strings.
 */
package cloud.elnovik.treasure.domain.model.auth.mfa

data class MfaSmsModel(val countryCode: String, val phoneNumber: String)
