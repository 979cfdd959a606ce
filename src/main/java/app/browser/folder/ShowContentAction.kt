/*
 * Renders the presenter's folder items unchanged in its current view, if one is attached.
 */
package app.browser.folder

class ShowContentAction(
  private val presenter: FolderPresenter
) : (FolderBrowserView) -> Unit {

  override fun invoke(it: FolderBrowserView) {
    presenter.view?.showItems(presenter.folderItems)
  }
}
