/*
 * View action that hides loading and then hands a newly created Cipher to the presenter's attached
 * view, if there is one.
 */
package app.auth.signin

import javax.crypto.Cipher

class CipherCreatedAction(
    val owner: SignInPresenter.CipherCallback,
    val cipher: Cipher
) : (SignInView) -> Unit {
    override fun invoke(view: SignInView) {
        owner.presenter.view?.hideLoading()
        owner.presenter.view?.onCipherCreated(cipher)
    }
}
