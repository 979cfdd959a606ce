/*
 * Runs the authenticator-app setup step. On creation it copies the email from the navigation
 * arguments into an AuthenticatorAppPresenter, queues an error lambda and starts the TOTP use
 * case. The Next button queues a deep-link lambda only when the email is non-null, and the
 * manual-setup button queues a secret-key lambda. The presenter answers through showDeepLink or
 * showSecretKey. showDeepLink hands the URI to an external app and then goes on to TOTP
 * confirmation, while showSecretKey navigates on with the key.
 */
package cloud.elnovik.treasure.ui.main.settings.mfa.auth

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.auth.mfa.authenticator.AuthenticatorAppFragmentArgs
import app.auth.mfa.authenticator.AuthenticatorAppPresenter
import app.auth.mfa.authenticator.AuthenticatorAppView
import app.auth.mfa.authenticator.DeepLinkLambda
import app.auth.mfa.authenticator.SecretKeyLambda
import app.auth.mfa.authenticator.ShowErrorLambda
import app.signin.presenter.BaseFragment
import app.signin.presenter.BasePresenter
import app.signin.presenter.util.canHandleIntent
import cloud.elnovik.treasure.R
import com.google.android.material.button.MaterialButton

class AuthenticatorAppFragment : BaseFragment(), AuthenticatorAppView,
    View.OnClickListener {

    override fun createPresenter(): BasePresenter = AuthenticatorAppPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MaterialButton>(R.id.bNext).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.bSetupManually).setOnClickListener(this)

        val args: AuthenticatorAppFragmentArgs by navArgs()
        (presenter as AuthenticatorAppPresenter).email = args.email
        // The email is set above, before the use case starts and before the null check on bNext
        // can pass.
        val authenticatorPresenter = presenter as AuthenticatorAppPresenter
        authenticatorPresenter.runWhenViewAttached(ShowErrorLambda(authenticatorPresenter))
        // Request the TOTP setup data; results arrive in the presenter's subscriber
        authenticatorPresenter.mfaTotpUseCase.execute(authenticatorPresenter.SecretLoadCallback(), null)
    }

    /**
     * Does nothing when the fragment has no activity. If no installed app can handle the VIEW
     * intent, it shows the no-authenticator message and stays on this screen. Otherwise it
     * launches the external app and navigates to TOTP confirmation at once, so the user is on that
     * screen on return.
     */
    override fun showDeepLink(uri: Uri) {
        activity?.let {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            val isCanHandleToDeepLink = it.canHandleIntent(intent)
            if (!isCanHandleToDeepLink) {
                showMessage(getString(R.string.no_authenticator_app))
            } else {
                it.startActivity(intent)
                findNavController().navigate(
                    R.id.openTotpConfirmation,
                    bundleOf()
                )
            }

        }
    }

    /**
     * Passes the key under the name secretKey to the openSecterMfaKey destination.
     */
    override fun showSecretKey(secretKey: String) {
        findNavController().navigate(
            R.id.openSecterMfaKey,
            bundleOf("secretKey" to secretKey)
        )
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.bNext -> {
                val authenticatorPresenter = presenter as AuthenticatorAppPresenter
                // While the email is null, a click on Next does nothing.
                if (authenticatorPresenter.email != null) authenticatorPresenter.runWhenViewAttached(DeepLinkLambda(authenticatorPresenter))
            }
            R.id.bSetupManually -> {
                val authenticatorPresenter = presenter as AuthenticatorAppPresenter
                // Manual setup has no email check, unlike Next.
                authenticatorPresenter.runWhenViewAttached(SecretKeyLambda(authenticatorPresenter))
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_auth_app
}
