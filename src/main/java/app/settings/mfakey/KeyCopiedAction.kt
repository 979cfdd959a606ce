/*
 * Shows the key-copied message on the presenter's current view and does nothing without one.
 */
package app.settings.mfakey

import cloud.elnovik.treasure.R

class KeyCopiedAction(val presenter: MfaKeyPresenter) : (MfaKeyView) -> Unit {
    override fun invoke(view: MfaKeyView) {
        presenter.view?.apply {
            showMessage(R.string.key_has_been_copied)
        }
    }

}
