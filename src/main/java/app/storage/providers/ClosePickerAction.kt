/*
 * Sends the presenter's attached view back to its navigation root, if a view is attached.
 */
package app.storage.providers

class ClosePickerAction(
    private val presenter: StorageProvidersPresenter,
) : Function1<
    StorageView,
    Unit,
    > {
    override fun invoke(view: StorageView) {
        presenter.view?.showNavigationRoot()
    }
}
