/*
 * View action that submits the stored username and password again through the attached view's
 * submitCredentials.
 */
package app.auth.signin

class LoginRetryAction(
    val username: String,
    val password: String,
    val owner: SignInPresenter
) : (SignInView) -> Unit {
    override fun invoke(view: SignInView) {
        owner.view?.submitCredentials(username, password)
    }
}
