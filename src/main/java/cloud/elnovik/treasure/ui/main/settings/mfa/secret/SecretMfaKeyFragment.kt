/*
 * Shows an MFA secret key received through navigation arguments, lets the user copy it to the
 * clipboard, and moves on to TOTP confirmation. In onViewCreated the key is stored on the
 * MfaKeyPresenter and a KeyChunksAction is queued. showKeyChunks later renders the chunk list in
 * vSecurityCode. The copy handler reads the key back from the presenter, so it does nothing until
 * onViewCreated has stored one. The Next button queues a KeyRevealAction, and revealKey performs
 * the navigation.
 */
package cloud.elnovik.treasure.ui.main.settings.mfa.secret

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.settings.mfakey.KeyChunksAction
import app.settings.mfakey.KeyCopiedAction
import app.settings.mfakey.KeyRevealAction
import app.settings.mfakey.SecretMfaKeyFragmentArgs
import app.settings.mfakey.MfaKeyPresenter
import app.settings.mfakey.MfaKeyView
import app.signin.presenter.BaseFragment
import app.signin.presenter.BasePresenter
import cloud.elnovik.treasure.R
import kotlinx.android.synthetic.main.fragment_secrey_key.*

class SecretMfaKeyFragment : BaseFragment(), MfaKeyView, View.OnClickListener {
	// Read lazily from the fragment arguments by navArgs, which throws if the fragment has no
	// arguments.
	private val args: SecretMfaKeyFragmentArgs by navArgs()

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		bCopyKey.setOnClickListener(this)
		bNext.setOnClickListener(this)
		(presenter as MfaKeyPresenter).apply {
			// If the argument is null, no chunks are queued and the copy button has no effect.
			secretKey = args.secretKey
			secretKey?.also {
				runWhenViewAttached(KeyChunksAction(this, it))
			}
		}
	}

	override fun revealKey() {
		findNavController().navigate(R.id.openTotpConfirmation, Bundle())
	}

	override fun onClick(view: View) {
		when (view.id) {
			R.id.bCopyKey -> {
				(presenter as MfaKeyPresenter).let { p ->
					context?.let { c ->
						p.secretKey?.let { key ->
							val clipboard = c.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
							// "label" is only the clip description; the copied text is the raw
							// key.
							val clip = ClipData.newPlainText("label", key)
							clipboard.setPrimaryClip(clip)
							// Queued only after the clip is set, so it never runs when the context
							// or the key is null.
							p.runWhenViewAttached(KeyCopiedAction(p))
						}
					}
				}
			}
			R.id.bNext -> {
				(presenter as MfaKeyPresenter).let {
					// Navigation is not done here but through the presenter, which ends in
					// revealKey.
					it.runWhenViewAttached(KeyRevealAction(it))
				}
			}
		}
	}

	override fun showKeyChunks(keySplitted: ArrayList<String>) {
		vSecurityCode.setRecoveryWords(keySplitted)
	}

	// The casts to MfaKeyPresenter in this class depend on this factory.
	override fun createPresenter(): BasePresenter = MfaKeyPresenter()

	@LayoutRes
	override fun getLayoutId(): Int = R.layout.fragment_secrey_key
}
