/*
 * View action that asks the attached view to open password reset.
 */
package app.auth.signin

class ForgotPasswordAction(
    val owner: SignInPresenter
) : (SignInView) -> Unit {
    override fun invoke(view: SignInView) {
        owner.view?.openPasswordReset()
    }
}
