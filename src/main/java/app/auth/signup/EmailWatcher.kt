/*
 * Text watcher that copies the email field into the sign-up presenter after each edit and hides
 * the field error; the before-change and on-change hooks do nothing.
 */
package app.auth.signup

import android.text.Editable
import android.text.TextWatcher
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.auth.simpleSignUp.SimpleSignUpFragment

/**
 * Input watchers
 */
class EmailWatcher(private val fragment: SimpleSignUpFragment) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        // The cast assumes the fragment's presenter is a SignUpPresenter; any other type throws
        // ClassCastException.
        with((fragment.presenter as SignUpPresenter)) {
            editable?.toString()
                ?.let { text ->
                    email = text
                    view?.showFieldError(false, R.string.auth_incorrect_password)
                }
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

    }
}
