/*
 * Defines the screen contract that the folder actions drive through the presenter's view. The
 * methods set header text and icons, render item lists, open or show items, and switch single menu
 * options. UpdateItemOptionsAction calls resetMenu and then the toggles for one item.
 * UpdateSelectionAction sets selection flags, the subtitle and the content, and calls refreshMenu
 * last. Each toggle takes a Boolean, so the same method can turn an option on or off.
 */
package app.browser.folder

import app.signin.presenter.BaseView
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageSecuredFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageUnsecuredFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.FolderItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.domain.model.storage.search.SearchFileItemModel

interface FolderBrowserView : BaseView {

  fun setTitle(title: String?)

  fun setSubtitle(subtitle: String?)

  /**
   * The selection action passes a fixed drawable id here, while setIconRes receives the single
   * item's own imageRes.
   */
  fun setHeaderIcon(resId: Int)

  fun setIconRes(resId: Int)

  fun showItems(items: List<BaseFolderContentItemModel>)

  fun showSelection(items: List<BaseFolderContentItemModel>)

  /**
   * For a selection, the presenter's full folder item list is passed here, not only the selected
   * items.
   */
  fun showContent(items: List<BaseFolderContentItemModel>)

  fun showFolderContents(items: List<BaseFolderContentItemModel>)

  fun refreshMenu()

  fun showFiles(items: List<BaseFileItemModel>)

  fun showTreasureFiles(items: ArrayList<TreasureFileItemModel>)

  fun showAllFiles(items: List<BaseFileItemModel>)

  fun openFile(item: BaseFileItemModel)

  fun openItem(item: BaseFileItemModel)

  fun openFolder(folder: FolderItemModel)

  fun renameFile(file: BaseFileItemModel)

  fun showFileDetails(file: TreasureFileItemModel)

  fun showFolderDetails(folder: FolderItemModel)

  fun showSecuredFile(file: ExtStorageSecuredFileItemModel)

  fun showUnsecuredFile(file: ExtStorageUnsecuredFileItemModel)

  fun showSearchResult(result: SearchFileItemModel)

  fun setEmptyTrashEnabled(enabled: Boolean)

  fun setSaveEnabled(enabled: Boolean)

  fun setDownloadEnabled(enabled: Boolean)

  fun setShareEnabled(enabled: Boolean)

  fun setPreviewEnabled(enabled: Boolean)

  fun setShowInFolderEnabled(enabled: Boolean)

  fun setInfoEnabled(enabled: Boolean)

  fun setRemoveEnabled(enabled: Boolean)

  fun setLinkEnabled(enabled: Boolean)

  fun setOpenEnabled(enabled: Boolean)

  fun setCopyEnabled(enabled: Boolean)

  fun setAddFavoriteEnabled(enabled: Boolean)

  fun setMoveEnabled(enabled: Boolean)

  fun setRestoreEnabled(enabled: Boolean)

  fun setSharingEnabled(enabled: Boolean)

  /**
   * Carries the item's current favorite state, as opposed to setAddFavoriteEnabled, which is
   * passed its negation.
   */
  fun setFavorite(favorite: Boolean)

  fun setGoToLocationEnabled(enabled: Boolean)

  /**
   * The item options action calls this only for an item with an enabled public share, passing the
   * edit-link label.
   */
  fun setPublicLinkText(linkText: String?)

  fun shareFiles(items: List<BaseFileItemModel>)

  fun downloadFile(file: BaseFileItemModel)

  fun moveFiles(items: List<BaseFileItemModel>)

  fun deleteFiles(items: List<BaseFileItemModel>)

  fun copyAndShareFile(file: BaseFileItemModel)

  /**
   * The item options action calls this before setting the icon, title or any option.
   */
  fun resetMenu()

  /**
   * Redeclared from BaseView.
   */
  override fun close()

}
