/*
 * Sign-in presenter for the key screen that holds the secret key string.
 */
package app.settings.mfakey

import app.signin.presenter.SignInPresenter

class MfaKeyPresenter : SignInPresenter<MfaKeyView>() {
    var secretKey: String? = null
}
