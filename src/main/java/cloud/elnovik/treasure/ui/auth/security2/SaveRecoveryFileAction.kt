/*
 * Asks the presenter's current view, not its argument, to save recovery.txt.
 */
package cloud.elnovik.treasure.ui.auth.security2

class SaveRecoveryFileAction(private val owner: AccountSecurityPresenter) : (AccountSecurityView) -> Unit {
    override fun invoke(view: AccountSecurityView) {
        owner.view?.saveRecoveryFile("recovery.txt")
    }
}
