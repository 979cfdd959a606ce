/*
 * Action that turns off the loading state on the presenter's attached view.
 */
package app.auth.signup

class HideLoadingAction(private val presenter: SignUpPresenter) : ((SignUpView) -> Unit) {
    override fun invoke(view: SignUpView) {
        presenter.view?.setLoading(false)
    }
}
