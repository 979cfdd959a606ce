/*
 * On each edit to the password field, stores the text on the presenter, clears the password error
 * and re-checks the confirmation match, then refreshes the strength indicator.
 */
package app.auth.password

import android.text.Editable
import android.text.TextWatcher
import app.signin.presenter.BaseView.Companion.setVisible
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.view.PasswordStrengthCheckView

class PasswordTextWatcher(private val fragment: PasswordSetupFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val presenter = fragment.presenter as PasswordSetupPresenter
        presenter.password = s?.toString()
        presenter.runWhenViewAttached { presenter.view?.setPasswordError(null) }
        presenter.validateConfirmation()

        fragment.requireView().findViewById<PasswordStrengthCheckView>(R.id.vPasswordCheck)?.apply {
            // The indicator's visibility follows the value updateStrengthIndicator returns for the
            // new text.
            setVisible(updateStrengthIndicator(s?.toString()))
        }
    }
}
