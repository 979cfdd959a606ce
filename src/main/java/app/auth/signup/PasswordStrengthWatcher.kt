/*
 * Text watcher for the password field that stores the text in the presenter, clears the error
 * message, re-checks the confirmation match and refreshes the strength indicator.
 */
package app.auth.signup

import android.text.Editable
import android.text.TextWatcher
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.ui.auth.simpleSignUp.SimpleSignUpFragment
import kotlinx.android.synthetic.main.fragment_simple_sign_up.*

class PasswordStrengthWatcher(
    private val fragment: SimpleSignUpFragment
) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        (fragment.presenter as SignUpPresenter).run {
            // The password is stored before checkPasswordsMatch runs, because that method compares
            // the stored fields.
            password = editable?.toString()
            runWhenViewAttached { view?.showErrorMessage(null) }
            checkPasswordsMatch()

            // The result of updateStrengthIndicator for the new text is handed to showStrength
            // together with the same indicator view.
            BaseView.showStrength(
                fragment.vPasswordCheck,
                fragment.vPasswordCheck.updateStrengthIndicator(editable?.toString())
            )
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        // unused
    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        // unused
    }
}
