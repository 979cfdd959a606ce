package app.auth.signup

import cloud.elnovik.treasure.R

/**
 * Action to show the empty-value error on the attached view
 */
class ShowEmptyErrorAction(
    private val presenter: SignUpPresenter
) : ((SignUpView) -> Unit) {
    override fun invoke(view: SignUpView) {
        // Acts on the presenter's attached view and does nothing when none is attached.
        presenter.view?.showErrorMessage(R.string.auth_empty_value)
    }
}
