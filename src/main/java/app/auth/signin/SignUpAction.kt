/*
 * View action that asks the attached view to open sign-up.
 */
package app.auth.signin

class SignUpAction(
    val owner: SignInPresenter
) : (SignInView) -> Unit {
    override fun invoke(view: SignInView) {
        owner.view?.openSignUp()
    }
}
