/*
 * Configures the options menu for one tapped item. It resets the menu, sets the icon and title,
 * then turns on the options that suit the item's concrete type. The type checks form one if/else
 * chain, so only the first matching branch runs, and the order decides the result for a type that
 * matches several. Items of no listed type get only the icon and title. Nothing happens when the
 * presenter has no view.
 */
package app.browser.folder

import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageSecuredFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageUnsecuredFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.FolderItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.SharedFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TrashFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TrashFolderItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.domain.model.storage.search.SearchFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.Provider

class UpdateItemOptionsAction(
  private val presenter: FolderPresenter,
  private val item: BaseFolderContentItemModel
) : (FolderBrowserView) -> Unit {

  override fun invoke(it: FolderBrowserView) {
    presenter.view?.let { view ->
      view.resetMenu()

      view.setIconRes(item.imageRes)
      view.setTitle(item.name)

      if (item is ExtStorageSecuredFileItemModel) {
        view.setDownloadEnabled(true)
        view.setRemoveEnabled(true)
        view.setSharingEnabled(true)
        view.setInfoEnabled(true)
        view.setOpenEnabled(true)
        view.setCopyEnabled(true)
        // Add-to-favorites is offered only when the item is not a favorite, and setFavorite shows
        // the current state; with favorite = true, add is off and the item is marked as a
        // favorite.
        view.setAddFavoriteEnabled(!item.favorite)
        view.setFavorite(item.favorite)
        view.setLinkEnabled(true)
        view.setShareEnabled(true)
        view.setMoveEnabled(true)
      } else if (item is ExtStorageUnsecuredFileItemModel) {
        // Unsecured files get the save option but no favorite or link options, unlike the secured
        // branch.
        view.setDownloadEnabled(true)
        view.setRemoveEnabled(true)
        view.setSharingEnabled(true)
        view.setSaveEnabled(true)
        view.setInfoEnabled(true)
        view.setOpenEnabled(true)
        view.setCopyEnabled(true)
        view.setMoveEnabled(true)
      } else if (item is TreasureFileItemModel) {
        view.setDownloadEnabled(true)
        view.setRemoveEnabled(true)
        view.setSharingEnabled(true)
        view.setInfoEnabled(true)
        view.setOpenEnabled(true)
        view.setCopyEnabled(true)
        view.setAddFavoriteEnabled(!item.favorite)
        view.setFavorite(item.favorite)
        view.setPreviewEnabled(true)
        view.setShowInFolderEnabled(true)
        // The edit-link label is set only for an enabled public share; otherwise the link text is
        // left untouched.
        if (item.publicShare.enabled) {
          view.setPublicLinkText(App.instance.getString(R.string.edit_public_link))
        }
        view.setShareEnabled(true)
        view.setMoveEnabled(true)
      } else if (item is SharedFileItemModel) {
        // Shared files get only the download, info and remove options.
        view.setDownloadEnabled(true)
        view.setInfoEnabled(true)
        view.setRemoveEnabled(true)
      } else if (item is TrashFileItemModel) {
        view.setEmptyTrashEnabled(true)

        // Restore is withheld for Dropbox trash files, but emptying the trash is offered for every
        // trash file.
        if (item.provider != Provider.DROPBOX) {
          view.setRestoreEnabled(true)
        }
      } else if (item is SearchFileItemModel) {
        // Trashed search hits lose the info option but still get go to location.
        view.setInfoEnabled(!item.trashed)
        // Go to location is on if any of these holds, e.g. a hit with only a parentUuid qualifies.
        view.setGoToLocationEnabled(item.trashed || item.shared || item.sharerEmail != null || item.parentUuid != null)
      } else if (item is TrashFolderItemModel) {
        view.setEmptyTrashEnabled(true)
        view.setRestoreEnabled(true)
      } else if (item is FolderItemModel) {
        view.setOpenEnabled(true)

        // Dropbox folders can be opened but not copied or moved.
        if (item.provider != Provider.DROPBOX) {
          view.setCopyEnabled(true)
          view.setMoveEnabled(true)
        }
      }
    }
  }
}
