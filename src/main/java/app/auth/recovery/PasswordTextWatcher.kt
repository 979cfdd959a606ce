/*
 * Text watcher for the recovery password field. After each edit it stores the text in the
 * presenter's password and shows the incorrect-password message with isError set to false.
 */
package app.auth.recovery

import android.text.Editable
import android.text.TextWatcher
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.auth.recovery.AccountRecoveryFragment

class PasswordTextWatcher(private val fragment: AccountRecoveryFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        (fragment.presenter as AccountRecoveryPresenter).apply {
            // A null Editable leaves the stored password unchanged.
            s?.toString()?.let {
                password = it
                view?.showMessage(false, R.string.auth_incorrect_password)
            }
        }
    }

}
