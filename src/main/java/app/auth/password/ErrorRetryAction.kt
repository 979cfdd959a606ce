/*
 * Runs once the password-setup view is attached: it hides loading, then clears the view state when
 * retrying, or otherwise passes a non-null error model to handleError2.
 */
package app.auth.password

import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel

class ErrorRetryAction(
    val presenter: ErrorRetryCallback,
    val retry: Boolean,
    val model: BaseExceptionModel?
) : (PasswordSetupView) -> Unit {
    override fun invoke(view: PasswordSetupView) {
        presenter.presenter.view?.hideLoading()
        if (retry) {
            presenter.presenter.view?.clearState()
        } else model?.let { presenter.presenter.handleError2(it) }
    }
}
