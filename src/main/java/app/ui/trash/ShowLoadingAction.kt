/*
 * Makes the same calls as ResetLoadingAction: showLoading, then setLoading(false), on an attached
 * presenter view.
 */
package app.ui.trash

class ShowLoadingAction(
    private val presenter: TrashPresenter,
) : Function1<
    TrashView,
    Unit,
    > {
    override fun invoke(view: TrashView) {
        presenter.view?.showLoading()
        presenter.view?.setLoading(false)
    }
}
