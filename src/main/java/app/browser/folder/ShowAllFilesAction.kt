/*
 * Passes every folder item to showAllFiles, each cast to BaseFileItemModel; the first non-file
 * item throws ClassCastException.
 */
package app.browser.folder

import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel

class ShowAllFilesAction(
  private val presenter: FolderPresenter
) : (FolderBrowserView) -> Unit {

  override fun invoke(it: FolderBrowserView) {
    presenter.view?.showAllFiles(presenter.folderItems.map { it as BaseFileItemModel })
  }
}
