package app.auth.signup

import android.text.Editable
import android.text.TextWatcher
import cloud.elnovik.treasure.ui.auth.simpleSignUp.SimpleSignUpFragment

/**
 * The sign-up screen's confirm field: stores the text, clears the field error and rechecks the match.
 */
class ConfirmPasswordTextWatcher(private val fragment: SimpleSignUpFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val presenter = fragment.presenter as SignUpPresenter
        presenter.confirmPassword = s?.toString()
        presenter.runWhenViewAttached { presenter.view?.showErrorMessage(null) }
        presenter.checkPasswordsMatch()
    }
}
