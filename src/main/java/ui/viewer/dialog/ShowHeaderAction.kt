/*
 * Refreshes the view's header with the current file's icon resource and name.
 */
package ui.viewer.dialog

class ShowHeaderAction(private val presenter: ViewerPresenter) : (ViewerView) -> Unit {
    override fun invoke(view: ViewerView) {
        presenter.view?.showFileHeader(presenter.getCurrentFile().imageRes, presenter.getCurrentFile().name)
    }
}
