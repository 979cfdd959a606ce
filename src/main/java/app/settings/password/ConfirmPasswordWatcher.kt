/*
 * Copies the confirmation field's text into the presenter on each edit and clears that field's
 * error.
 */
package app.settings.password

import android.text.Editable
import android.text.TextWatcher
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.main.settings.password.ChangePasswordFragment
import com.google.android.material.textfield.TextInputEditText

class ConfirmPasswordWatcher(private val fragment: ChangePasswordFragment) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        val presenter = fragment.presenter
        // The value is read from the field by id, not from the editable argument, and a null text
        // stores null.
        presenter.confirmPassword = fragment.requireView().findViewById<TextInputEditText>(R.id.etConfirmPassword).text?.toString()
        // The clearing waits until a view is attached.
        presenter.runWhenViewAttached {
            presenter.view?.showConfirmPasswordError(null)
        }
    }
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

}
