/*
 * Asks the view to stop the page at the presenter's previous position.
 */
package ui.viewer.dialog

class ShowPageAction (private val presenter: ViewerPresenter) : (ViewerView) -> Unit {
    override fun invoke(view: ViewerView) {
        presenter.view?.stopPage(presenter.previousPosition)
    }
}
