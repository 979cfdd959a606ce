/*
 * View action asking the presenter's attached view, if any, to clear errors.
 */
package app.auth.signin

class ClearErrorsAction(
    val owner: SignInPresenter
) : (SignInView) -> Unit {
    override fun invoke(view: SignInView) {
        owner.view?.clearErrors()
    }
}
