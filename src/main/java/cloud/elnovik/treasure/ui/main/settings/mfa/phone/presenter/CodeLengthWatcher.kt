/*
 * Keeps the Continue button in step with the entered code length. The button is looked up again
 * from the fragment's view on every edit, so the watcher must only fire while that view exists,
 * since requireView throws otherwise.
 */
package cloud.elnovik.treasure.ui.main.settings.mfa.phone.presenter

import android.text.Editable
import android.text.TextWatcher

import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.main.settings.mfa.phone.PhoneMfaConfirmationFragment

import com.google.android.material.button.MaterialButton

class CodeLengthWatcher(val fragment: PhoneMfaConfirmationFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {}
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    // Continue is only enabled once at least six characters are entered
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Null text counts as length 0; for example, five characters leave the button disabled and
        // a sixth enables it.
        fragment.requireView().findViewById<MaterialButton>(R.id.bContinue).isEnabled = (s?.length ?: 0) >= 6
    }
}
