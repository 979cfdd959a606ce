/*
 * View action that fills the view's credential fields with the stored username and password,
 * without submitting them.
 */
package app.auth.signin

class LoginAction(
    val username: String,
    val password: String,
    val owner: SignInPresenter
) : (SignInView) -> Unit {
    override fun invoke(view: SignInView) {
        owner.view?.setCredentials(username, password)
    }
}
