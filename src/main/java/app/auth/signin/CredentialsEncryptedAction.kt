/*
 * View action that turns a SecurityMode into a flag for the view: true only for
 * CREDENTIALS_ENCRYPTED and false for every other mode.
 */
package app.auth.signin

import app.download.flow.SecurityMode

class CredentialsEncryptedAction(
    val owner: SignInPresenter.BiometricStatusCallback,
    val encryptionState: SecurityMode
) : (SignInView) -> Unit {
    override fun invoke(view: SignInView) {
        owner.presenter.view?.setCredentialsEncrypted(encryptionState == SecurityMode.CREDENTIALS_ENCRYPTED)
    }
}
