/*
 * After each edit to the confirmation field, stores the text on the presenter, clears the confirm
 * error, then re-runs validateConfirmation so the match indicator follows the latest input;
 * assumes the fragment's presenter is a PasswordSetupPresenter.
 */
package app.auth.password

import android.text.Editable
import android.text.TextWatcher

class ConfirmPasswordTextWatcher(private val fragment: PasswordSetupFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val presenter = fragment.presenter as PasswordSetupPresenter
        presenter.confirmPassword = s?.toString()
        presenter.runWhenViewAttached { presenter.view?.setConfirmError(false) }
        presenter.validateConfirmation()
    }
}
