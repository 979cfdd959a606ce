/*
 * Calls showLoading, then setLoading(false), on the presenter's view if one is attached.
 */
package app.ui.trash

class ResetLoadingAction(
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
