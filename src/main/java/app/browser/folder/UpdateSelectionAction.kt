/*
 * Sets the menu and header for a selection of several items on the presenter's view. It then
 * re-renders the folder contents and calls refreshMenu last, so the menu reflects the flags set
 * above.
 */
package app.browser.folder

import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.SharedFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel

class UpdateSelectionAction(
  private val presenter: FolderPresenter,
  private val items: List<BaseFolderContentItemModel>
) : (FolderBrowserView) -> Unit {

  override fun invoke(it: FolderBrowserView) {
    presenter.view?.let { view ->
      view.setInfoEnabled(true)
      view.setRemoveEnabled(true)
      // Sharing and moving are turned off as soon as one selected item is a shared file.
      view.setSharingEnabled(!items.any { it is SharedFileItemModel })
      // Preview needs at most 10 items, all of them treasure files; 11 treasure files, or 3 items
      // including one shared file, turn it off. An empty list passes both checks.
      view.setPreviewEnabled(items.size <= 10 && items.all { it is TreasureFileItemModel })
      view.setMoveEnabled(!items.any { it is SharedFileItemModel })
      // The subtitle is the files_selected string formatted with the selection count.
      view.setSubtitle(App.instance.getString(R.string.files_selected, items.size))
      view.showProgress()
      view.showContent(presenter.folderItems)
      view.setHeaderIcon(R.drawable.ic_multiple_files_unsecured)
      view.refreshMenu()
    }
  }
}
