/*
 * Shows the key-copied message on the presenter's current view, doing nothing when no view is
 * attached.
 */
package cloud.elnovik.treasure.ui.auth.security2

import cloud.elnovik.treasure.R

class ShowKeyCopiedAction(private val owner: AccountSecurityPresenter) : (AccountSecurityView) -> Unit {
    override fun invoke(view: AccountSecurityView) {
        owner.view?.showMessage(R.string.key_has_been_copied)
    }
}
