/*
 * Takes a code to turn off the MFA method whose type arrives in DisableTotpFragmentArgs.
 * onViewCreated attaches two watchers to etCode, starts bDisable disabled, and stores the type on
 * DisableTotpPresenter. When the type is SMS, it also requests a code right away. The disable
 * button queues a DisableCodeAction and, for a non-empty code, verifies it with the type's
 * lowercased name. Cancel queues ShowCodeErrorAction, and the resend link calls onResendCode and
 * then sendSmsCode.
 */
package cloud.elnovik.treasure.ui.main.settings.mfa.disable

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.signin.presenter.BasePresenter
import app.module.core.base.mvp.CodeInputFragment
import app.signin.presenter.BaseView.Companion.setVisible
import app.auth.mfa2.MfaVerifyUseCase
import app.mfa.disable.CodeErrorWatcher
import app.mfa.disable.DisableButtonWatcher
import app.mfa.disable.DisableTotpFragmentArgs
import app.mfa.disable.DisableTotpPresenter
import app.mfa.disable.DisableTotpView
import app.mfa.disable.SetDisableEnabledAction
import app.mfa.disable.ShowCodeErrorAction
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaAuthorizeModel
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType
import kotlinx.android.synthetic.main.fragment_disable_totp.*
import unnamed.DisableCodeAction

class DisableTotpFragment : CodeInputFragment(), DisableTotpView, View.OnClickListener {

    override fun getLayoutId(): Int =
            R.layout.fragment_disable_totp

    override fun createPresenter(): BasePresenter = DisableTotpPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvResendCode.setOnClickListener(this@DisableTotpFragment)

        // Each edit to etCode reaches both this watcher and CodeErrorWatcher.
        etCode.addTextChangedListener(DisableButtonWatcher(this))

        // The button stays disabled until some other code enables it.
        bDisable.isEnabled = false
        bDisable.setOnClickListener(this)
        bCancel.setOnClickListener(this)

        etCode.addTextChangedListener(CodeErrorWatcher(this))

        // The navArgs delegate reads the fragment's arguments bundle when args.type is first
        // accessed.
        val args: DisableTotpFragmentArgs by navArgs()
        val presenter = (presenter as DisableTotpPresenter)
        val mfaType = args.type

        // The type must be set here, because SetDisableEnabledAction and the bDisable handler both
        // read presenter.type.
        presenter.type = mfaType

        // Only SMS starts a send here; any other type waits for user input.
        if (mfaType == MfaType.SMS) {
            presenter.sendSmsCode()
        }

        presenter.runWhenViewAttached(SetDisableEnabledAction(
                presenter = presenter,
                type = mfaType
        ))
    }

    override fun clearInput() {
        // A null text leaves the field empty and notifies both watchers.
        etCode.text = null
    }

    override fun showCodeError() {
        // This pops back to securityFragment and keeps securityFragment itself.
        findNavController().popBackStack(R.id.securityFragment, false)
    }

    override fun showLoading() {
        // This puts the enter_code message on ilCode as its error text.
        ilCode.error = getString(R.string.enter_code)
    }

    override fun setDisableEnabled(isEnabled: Boolean) {
        // Shows or hides the gResend group according to the flag.
        gResend.setVisible(isEnabled)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.bCancel -> {
                val presenter = (presenter as DisableTotpPresenter)

                presenter.runWhenViewAttached(ShowCodeErrorAction(presenter))
            }
            R.id.tvResendCode -> {
                // The resend path sends an SMS code whatever the stored type is.
                onResendCode()

                (presenter as DisableTotpPresenter).sendSmsCode()
            }

            R.id.bDisable -> {
                val presenter = (presenter as DisableTotpPresenter)
                val code = etCode

                // If etCode's text is null, neither branch runs.
                code.text?.toString()?.also { pin ->

                    if (pin.isEmpty()) {
                        // An empty pin only queues the action, with 0, and does not call the use
                        // case.
                        presenter.runWhenViewAttached(DisableCodeAction(0, presenter, pin))
                    } else {
                        presenter.runWhenViewAttached(DisableCodeAction(1, presenter, pin))

                        val params = MfaVerifyUseCase.Params(
                                MfaAuthorizeModel(
                                        presenter.type.name.lowercase(), pin
                                )
                        )

                        // Each submission gets a new presenter Listener.
                        presenter.verifyUseCase.execute(presenter.Listener(), params)
                    }
                }
            }
        }
    }

    override fun setCode(code: String) {
        // setText replaces the field's content and also fires both watchers.
        etCode.setText(code)
    }

}
