/*
 * View action that hides loading and then hands an unlocked Cipher from the fallback callback to
 * the attached view, if there is one.
 */
package app.auth.signin

import javax.crypto.Cipher

class CipherUnlockAction(
    val owner: SignInPresenter.CipherFallbackCallback,
    val cipher: Cipher
) : (SignInView) -> Unit {
    override fun invoke(view: SignInView) {
        owner.presenter.view?.hideLoading()
        owner.presenter.view?.onCipherUnlocked(cipher)
    }
}
