/*
 * Names three exclusive security states as plain enum constants.
 */
package app.download.flow

enum class SecurityMode {
    CREDENTIALS_ENCRYPTED,
    BIOMETRIC_ENABLED,
    BIOMETRIC_DISABLED
}
