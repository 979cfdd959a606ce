/*
 * Callback taking a retry flag and an optional error model; it hands both unchanged, wrapped in an
 * ErrorRetryAction, to the presenter's runWhenViewAttached.
 */
package app.auth.password

import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel

class ErrorRetryCallback(
    val presenter: PasswordSetupPresenter
) : (Boolean, BaseExceptionModel?) -> Unit {
    override fun invoke(retry: Boolean, model: BaseExceptionModel?) {
        presenter.runWhenViewAttached(
            ErrorRetryAction(this, retry, model)
        )
    }
}
