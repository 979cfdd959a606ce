/*
 * Formats totp_deep_formatted with the presenter's email and secret into a Uri and shows it;
 * secretKey must already be set, and nothing happens without a view.
 */
package app.auth.mfa.authenticator

import android.net.Uri
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R

internal class DeepLinkLambda(
    private val presenter: AuthenticatorAppPresenter) : Function1<AuthenticatorAppView, Unit> {
  override fun invoke(view: AuthenticatorAppView) {
    presenter.view?.let {
      it.showDeepLink(Uri.parse(App.instance
          .getString(R.string.totp_deep_formatted, presenter.email, presenter.secretKey)))
    }
  }
}
