/*
 * Clears the error on the code input layout on any edit, so an invalid-code message from an
 * earlier attempt disappears with the next keystroke.
 */
package cloud.elnovik.treasure.ui.main.settings.mfa.phone.presenter

import android.text.Editable
import android.text.TextWatcher

import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.main.settings.mfa.phone.PhoneMfaConfirmationFragment

import com.google.android.material.textfield.TextInputLayout

class ErrorClearWatcher(val fragment: PhoneMfaConfirmationFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {}
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Runs for every change, deletions included; requireView throws if the fragment's view is
        // gone.
        fragment.requireView().findViewById<TextInputLayout>(R.id.ilCode).error = null
    }
}
