/*
 * View action that calls showProgress on the presenter's attached view, if present.
 */
package app.auth.signin

class LoadingAction(
    val owner: SignInPresenter
) : (SignInView) -> Unit {
    override fun invoke(view: SignInView) {
        owner.view?.showProgress()
    }
}
