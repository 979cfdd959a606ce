/*
 * Lists the MFA kinds; toType uppercases its input to match a name, so "sms" gives SMS, while null
 * or unmatched strings give NONE.
 */
package cloud.elnovik.treasure.domain.model.auth.mfa

enum class MfaType {
    SMS,
    TOTP,
    NONE;
    companion object {
        fun toType(s: String?): MfaType {
            return if (s != null) values().firstOrNull { it.name == s.uppercase() } ?: NONE else NONE
        }
    }
}
