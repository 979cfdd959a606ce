/*
 * Opens the first folder item as a file; an empty list or a first item that is not a file throws.
 */
package app.browser.folder

import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel

class ShowFirstFileAction(
  private val presenter: FolderPresenter
) : (FolderBrowserView) -> Unit {

  override fun invoke(it: FolderBrowserView) {
    presenter.view?.openFile(presenter.folderItems[0] as BaseFileItemModel)
  }
}
