/*
 * View action that submits a stored account's username and password. It reads the presenter's view
 * when invoked rather than the passed one, so a null view makes it do nothing.
 */
package app.auth.signin

import cloud.elnovik.treasure.domain.model.auth.details.AccountDetailsModel

class AccountCredentialsAction(
    val owner: SignInPresenter.CredentialsCallback,
    val model: AccountDetailsModel
) : (SignInView) -> Unit {
    override fun invoke(view: SignInView) {
        owner.presenter.view?.submitCredentials(model.username, model.password)
    }
}
