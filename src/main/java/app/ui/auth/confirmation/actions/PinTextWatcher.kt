/*
 * Keeps the Continue button's enabled state in step with the PIN length after each edit. The
 * before and after hooks do nothing.
 */
package app.ui.auth.confirmation.actions

import android.text.Editable
import android.text.TextWatcher
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.auth.confirmation.auth.AuthConfirmationFragment
import com.google.android.material.button.MaterialButton

class PinTextWatcher(private val fragment: AuthConfirmationFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * The button is looked up on every change. A null sequence counts as length 0. For example,
     * "12345" leaves the button disabled and "123456" enables it.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val continueButton = fragment.findCachedViewById(R.id.bContinue) as MaterialButton
        // Continue is only available once the pin has at least six characters
        continueButton.isEnabled = (s?.length ?: 0) >= 6
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
