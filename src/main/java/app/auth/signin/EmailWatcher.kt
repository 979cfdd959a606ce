/*
 * Text watcher that copies the email field into the presenter on each edit and resets the password
 * error state. Only afterTextChanged acts; the other two callbacks return Unit.
 */
package app.auth.signin

import android.text.Editable
import android.text.TextWatcher
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.auth.signIn.SignInFragment

class EmailWatcher(
    val fragment: SignInFragment
) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        val presenter = fragment.presenter
        // A null Editable skips both the email update and the error reset.
        editable?.toString()?.let { text ->
            presenter.email = text
            // Editing the email always sends isError false; the resource id is passed only because
            // the method requires one.
            presenter.view?.showPasswordError(isError = false, R.string.auth_incorrect_password)
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence?, index: Int, length: Int, offset: Int) = Unit
    override fun onTextChanged(charSequence: CharSequence?, index: Int, length: Int, offset: Int) = Unit
}
