/*
 * Screen contract for showing the TOTP secret and its deep link.
 */
package app.auth.mfa.authenticator

import android.net.Uri
import app.signin.presenter.BaseView

interface AuthenticatorAppView : BaseView {
  fun showDeepLink(uri: Uri)
  fun showSecretKey(secretKey: String)
}
