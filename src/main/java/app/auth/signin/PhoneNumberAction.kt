/*
 * View action that passes the phone number to the view and turns an empty string into null, so ""
 * arrives as null while "123" is passed unchanged.
 */
package app.auth.signin

class PhoneNumberAction(
    val owner: SignInPresenter.EmailCallback,
    val number: String
) : (SignInView) -> Unit {
    override fun invoke(view: SignInView) {
        owner.presenter.view?.setPhoneNumber(if (number.isNotEmpty()) number else null)
    }
}
