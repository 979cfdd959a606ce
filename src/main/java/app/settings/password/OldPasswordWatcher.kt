/*
 * Copies the old-password field's text into the presenter on each edit and clears its error once a
 * view is attached.
 */
package app.settings.password

import android.text.Editable
import android.text.TextWatcher
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.main.settings.password.ChangePasswordFragment
import com.google.android.material.textfield.TextInputEditText

class OldPasswordWatcher(private val fragment: ChangePasswordFragment) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        val presenter = fragment.presenter
        // Read from the field by id, not from the editable argument, so a null text stores null.
        presenter.oldPassword = fragment.requireView().findViewById<TextInputEditText>(R.id.etOldPassword).text?.toString()
        presenter.runWhenViewAttached {
            presenter.view?.showOldPasswordError(null)
        }
    }
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

}
