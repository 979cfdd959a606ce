/*
 * Clears the error on the fragment's code input layout on every text change, so an error
 * disappears as soon as the code is edited; the other two callbacks do nothing.
 */
package app.mfa.disable

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.main.settings.mfa.disable.DisableTotpFragment

internal class CodeErrorWatcher(private val fragment: DisableTotpFragment) : TextWatcher {

  override fun afterTextChanged(s: Editable?) {

  }

  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

  }

  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    // requireView throws IllegalStateException if this runs after the fragment's view is gone.
    val code = fragment.requireView().findViewById<TextInputLayout>(R.id.ilCode)
    code.error = null
  }
}
