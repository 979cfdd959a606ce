/*
 * Shows the first folder item as a secured external-storage file; it throws if the list is empty
 * or that item has another type.
 */
package app.browser.folder

import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageSecuredFileItemModel

class ShowSecuredFileAction(
  private val presenter: FolderPresenter
) : (FolderBrowserView) -> Unit {

  override fun invoke(it: FolderBrowserView) {
    presenter.view?.showSecuredFile(presenter.folderItems[0] as ExtStorageSecuredFileItemModel)
  }
}
