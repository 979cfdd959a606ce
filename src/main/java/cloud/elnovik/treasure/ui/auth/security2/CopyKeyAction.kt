/*
 * Tells the presenter's current view the key was saved, ignoring its own argument.
 */
package cloud.elnovik.treasure.ui.auth.security2

class CopyKeyAction(private val owner: AccountSecurityPresenter) : (AccountSecurityView) -> Unit {
    override fun invoke(view: AccountSecurityView) {
        owner.view?.showRecoveryKeySaved()
    }
}
