/*
 * Enables the fragment's disable button only while the entered code has at least six characters;
 * the check runs on each text change.
 */
package app.mfa.disable

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.button.MaterialButton
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.main.settings.mfa.disable.DisableTotpFragment

internal class DisableButtonWatcher(private val fragment: DisableTotpFragment) : TextWatcher {

  override fun afterTextChanged(s: Editable?) {

  }

  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

  }

  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    // A null sequence counts as length 0. For example, five characters give false and six or more
    // give true.
    fragment.requireView().findViewById<MaterialButton>(R.id.bDisable).isEnabled = (s?.length ?: 0) >= 6
  }
}
