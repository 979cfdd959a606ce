/*
 * View action that calls hideLoading on the presenter's attached view, if present.
 */
package app.auth.signin

class ShowProgressAction(
    val owner: SignInPresenter
) : (SignInView) -> Unit {
    override fun invoke(view: SignInView) {
        owner.view?.hideLoading()
    }
}
