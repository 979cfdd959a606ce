/*
 * Copies each edit of the sign-up email field into SignUpViewModel.email and asks the view to
 * clear the email error, so an old error disappears while typing; the message id is ignored when
 * hiding.
 */
package app.ui.auth.signup

import android.text.Editable
import android.text.TextWatcher
import cloud.elnovik.treasure.R

class EmailTextWatcher(private val fragment: SignUpFragment) : TextWatcher {

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

    override fun afterTextChanged(p0: Editable?) {
        val presenter = fragment.presenter as SignUpViewModel
        val text = p0?.toString()
        if (text != null) {
            presenter.email = text
            presenter.view?.showEmailError(false, R.string.auth_incorrect_password)
        }
    }
}
