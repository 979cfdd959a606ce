/*
 * Text watcher that copies the name field into the sign-up presenter after each edit.
 */
package app.auth.signup

import android.text.Editable
import android.text.TextWatcher
import cloud.elnovik.treasure.ui.auth.simpleSignUp.SimpleSignUpFragment

class NameWatcher(private val fragment: SimpleSignUpFragment) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        with((fragment.presenter as SignUpPresenter)) {
            // A null editable leaves the previous name untouched, so the presenter's name stays a
            // non-null string, empty by default.
            editable?.toString()?.let { name = it }
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        // Unused
    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        // Unused
    }
}
