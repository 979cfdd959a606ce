/*
 * Change-password form that reports errors per field and checks the old password before
 * submitting. Three text watchers, each holding this view, are attached to the three fields.
 * Errors come back through the show*Error methods: a string resource id sets the error and null
 * clears it. On submit, every empty field is flagged first, and only when all three are filled
 * does passwordCheckerUseCase run. Both the cancel path and the success dialog's dismissal end in
 * hideLoading, which pops back to the security screen.
 */
package cloud.elnovik.treasure.ui.main.settings.password

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.navigation.fragment.findNavController
import app.download.flow.UnlockKeyUseCase
import app.settings.password.ChangePasswordPresenter
import app.settings.password.ChangePasswordView
import app.settings.password.ConfirmPasswordWatcher
import app.settings.password.HideLoadingAction
import app.settings.password.NewPasswordWatcher
import app.settings.password.OldPasswordWatcher
import app.signin.presenter.BaseFragment
import app.signin.presenter.BasePresenter
import cloud.elnovik.treasure.R
import kotlinx.android.synthetic.main.fragment_change_password.*
import unnamed.ValueRequiredLambda

class ChangePasswordFragment : BaseFragment(), ChangePasswordView, View.OnClickListener {
	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun showOldPasswordError(integer: Int?) {
		integer?.let {
			// requireContext throws if the fragment is detached when the presenter calls back.
			ilOldPassword.error = requireContext().getString(it)
		} ?: let {
			ilOldPassword.error = null
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		etOldPassword.addTextChangedListener(OldPasswordWatcher(this))
		etNewPassword.addTextChangedListener(NewPasswordWatcher(this))
		etConfirmPassword.addTextChangedListener(ConfirmPasswordWatcher(this))
		bChangePassword.setOnClickListener(this)
		bCancel.setOnClickListener(this)
	}

	override fun showPasswordUpdated() {
		AlertDialog.Builder(requireContext())
			.setTitle(R.string.biometric_login_disabled)
			.setMessage(R.string.biometric_login_disabled_descr)
			.setOnDismissListener {
				// Dismissal by the OK button, the back key or an outside touch all trigger this,
				// so every path returns to the security screen.
				hideLoading()
			}
			.setPositiveButton(R.string.ok, DismissClickListener.dismissListener)
			.show()
	}

	override fun hideLoading() {
		// With inclusive false, securityFragment stays on the back stack and only the screens
		// above it are removed.
		findNavController().popBackStack(R.id.securityFragment, false)
	}

	override fun showLoading() {
		ilNewPassword.error = getString(R.string.password_requirements)
	}

	override fun onClick(view: View) {
		when (view.id) {
			R.id.bChangePassword -> {
				(presenter as ChangePasswordPresenter).apply {
					if (oldPassword.isNullOrEmpty()) {
						runWhenViewAttached(ValueRequiredLambda(2, this))
					}
					if (newPassword.isNullOrEmpty()) {
						runWhenViewAttached(ValueRequiredLambda(1, this))
					}
					if (confirmPassword.isNullOrEmpty()) {
						runWhenViewAttached(ValueRequiredLambda(0, this))
					}
					// Each empty field is flagged first (2 old, 1 new, 0 confirm), so all missing
					// fields show errors together before submission stops. The non-null assertion
					// below relies on this check.
					if (oldPassword.isNullOrEmpty() || newPassword.isNullOrEmpty() || confirmPassword.isNullOrEmpty()) return@onClick
					// Only the old password goes to the check; the new and confirm values stay on
					// the presenter.
					passwordCheckerUseCase.execute(SubmitHandler(), UnlockKeyUseCase.Params(oldPassword!!))
				}
			}
			R.id.bCancel -> {
				(presenter as ChangePasswordPresenter).let {
					// Cancel goes through the presenter, whose action ends in hideLoading.
					it.runWhenViewAttached(HideLoadingAction(it))
				}
			}
		}
	}

	override fun createPresenter(): BasePresenter = ChangePasswordPresenter()

	override fun showNewPasswordError(integer: Int?) {
		integer?.let {
			ilNewPassword.error = requireContext().getString(it)
		} ?: let {
			ilNewPassword.error = null
		}
	}

	override fun showConfirmPasswordError(integer: Int?) {
		integer?.let {
			ilConfirmPassword.error = requireContext().getString(it)
		} ?: let {
			ilConfirmPassword.error = null
		}
	}

	override fun setSubmitEnabled(enabled: Boolean) {
		// True shows the mismatch message on the confirm field, and false clears it.
		ilConfirmPassword.error = if (enabled) requireContext().getString(R.string.passwords_do_not_match) else null
	}

	@LayoutRes
	override fun getLayoutId(): Int = R.layout.fragment_change_password

	class DismissClickListener : DialogInterface.OnClickListener {
		companion object {
			/**
			 * One stateless instance shared by every dialog this fragment builds.
			 */
			val dismissListener = DismissClickListener()
		}

		override fun onClick(di: DialogInterface, i: Int) {
			// Ignores which button was pressed and always dismisses.
			di.dismiss()
		}
	}

	/**
	 * Narrows the base presenter; any other type returned by createPresenter would throw a
	 * ClassCastException here.
	 */
	override val presenter: ChangePasswordPresenter
		get() = super.presenter as ChangePasswordPresenter
}
