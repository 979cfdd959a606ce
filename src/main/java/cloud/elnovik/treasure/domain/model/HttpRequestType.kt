/*
 * Eleven named request kinds, with UNKNOWN declared first as ordinal zero.
 */
package cloud.elnovik.treasure.domain.model

enum class HttpRequestType {
    UNKNOWN,
    SIGN_IN,
    SIGN_UP,
    RESIGN_UP,
    VERIFY,
    MFA_CODE,
    ACTIVATE_USER,
    RENAME_FILE,
    FILE_INFO,
    RESET_PASSWORD,
    SIGNUP_VERIFY_CODE
}
