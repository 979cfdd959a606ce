/*
 * On each edit of the new-password field, refreshes the strength indicator, stores the text in the
 * presenter and clears the field's error.
 */
package app.settings.password

import android.text.Editable
import android.text.TextWatcher
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.main.settings.password.ChangePasswordFragment
import cloud.elnovik.treasure.ui.view.PasswordStrengthCheckView
import com.google.android.material.textfield.TextInputEditText

class NewPasswordWatcher(private val fragment: ChangePasswordFragment) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        // The strength view scores the edited text itself, and its result goes back to
        // BaseView.showStrength along with that same view.
        BaseView.showStrength(fragment.requireView().findViewById<PasswordStrengthCheckView>(R.id.vPasswordCheck),
            fragment.requireView().findViewById<PasswordStrengthCheckView>(R.id.vPasswordCheck).updateStrengthIndicator(editable?.toString()))
        val presenter = fragment.presenter
        // Taken from the field, not from the editable argument, and null when the text is null.
        presenter.newPassword = fragment.requireView().findViewById<TextInputEditText>(R.id.etNewPassword).text?.toString()
        presenter.runWhenViewAttached {
            presenter.view?.showNewPasswordError(null)
        }
    }
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

}
