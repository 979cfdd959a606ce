/*
 * Carries the six string fields that ShareableLinkInfoTask delivers to its callback.
 */
package app.crypto.format

data class ShareableLinkInfo(
    val fileHandle: String,
    val slefk: String,
    val encPwd: String,
    val pwdHash: String,
    val salt: String,
    val iv: String,
)
