/*
 * Hands the folder items to showFiles as files; the list cast is unchecked, so no element is
 * checked at this point.
 */
package app.browser.folder

import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel

class ShowFileListAction(
  private val presenter: FolderPresenter
) : (FolderBrowserView) -> Unit {

  override fun invoke(it: FolderBrowserView) {
    presenter.view?.showFiles(presenter.folderItems as List<BaseFileItemModel>)
  }
}
