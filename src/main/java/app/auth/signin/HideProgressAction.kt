/*
 * View action that calls showLoading on the presenter's attached view, if present.
 */
package app.auth.signin

class HideProgressAction(
    val owner: SignInPresenter
) : (SignInView) -> Unit {
    override fun invoke(view: SignInView) {
        owner.view?.showLoading()
    }
}
