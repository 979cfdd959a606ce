/*
 * Passes the first folder item to openItem; the list must be non-empty and its first entry must be
 * a file item.
 */
package app.browser.folder

import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel

class ShowFirstItemAction(
  private val presenter: FolderPresenter
) : (FolderBrowserView) -> Unit {

  override fun invoke(it: FolderBrowserView) {
    presenter.view?.openItem(presenter.folderItems[0] as BaseFileItemModel)
  }
}
