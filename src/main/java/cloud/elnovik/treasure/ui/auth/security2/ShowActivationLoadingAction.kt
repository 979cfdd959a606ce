/*
 * Shows loading on the presenter's current view; the passed view is unused.
 */
package cloud.elnovik.treasure.ui.auth.security2

class ShowActivationLoadingAction(val owner: AccountSecurityPresenter): (AccountSecurityView) -> Unit {
    override fun invoke(view: AccountSecurityView) {
        owner.view?.showLoading()
    }
}
