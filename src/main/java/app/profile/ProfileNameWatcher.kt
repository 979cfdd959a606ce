/*
 * Keeps the presenter's edited user in step with a single name field and reports whether it now
 * differs from the loaded user; only afterTextChanged does any work.
 */
package app.profile

import android.text.Editable
import android.text.TextWatcher
import cloud.elnovik.treasure.ui.main.settings.profile.ProfileFragment

class ProfileNameWatcher(val fragment: ProfileFragment) : TextWatcher {
  override fun afterTextChanged(editable: Editable?) {
    val presenter = fragment.presenter as ProfilePresenter
    // Trimmed text is split on runs of spaces: "  Ann  Lee Smith " gives [Ann, Lee, Smith], so the
    // first name is Ann, the last name is Lee and Smith is dropped; empty text yields one empty
    // token.
    val split = editable.toString().trim().split(Regex(" +"))

    presenter.editedUser?.firstName = split[0]
    presenter.editedUser?.lastName = if (split.size > 1) split[1] else ""

    presenter.remoteUser?.let { remoteUser ->
      presenter.editedUser?.let { editedUser ->
        presenter.view?.setDirty(editedUser != remoteUser)
      }
    }
  }

  override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    // Nothing to do
  }

  override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    // Nothing to do
  }
}
