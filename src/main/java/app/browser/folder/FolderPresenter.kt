/*
 * Maps each item option to an action run against the folder browser view, using the selection held
 * in folderItems. Each option hands either a lambda or a small callback object to
 * runWhenViewAttached. The inline lambdas, except the one in closeOptions, read folderItems when
 * they run, so the selection must be assigned first. Single-item options read element 0 and cast
 * it, so an empty selection or an item of another type throws.
 */
package app.browser.folder

import app.signin.presenter.SignInPresenter
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.FolderItemModel

class FolderPresenter:SignInPresenter<FolderBrowserView>() {

    /**
     * Must be assigned before an option reads it, since reading it unassigned throws
     * UninitializedPropertyAccessException; element 0 is the item that single-item options act on.
     */
    lateinit var folderItems:List<BaseFolderContentItemModel>

    fun updateItemOptions(item: BaseFolderContentItemModel) = runWhenViewAttached(UpdateItemOptionsAction(this, item))

    fun updateSelection(items: List<BaseFolderContentItemModel>) = runWhenViewAttached(UpdateSelectionAction(this, items))

    // Each option hands the selection to the screen that opened the sheet.
    fun deleteFiles() = runWhenViewAttached { view?.deleteFiles(folderItems.filterIsInstance<BaseFileItemModel>()) }

    fun deleteFolder() = runWhenViewAttached { view?.openFolder(folderItems[0] as FolderItemModel) }

    /**
     * The callback shows the list passed in here rather than folderItems, so this option does not
     * need the selection to be assigned.
     */
    fun restoreFiles(items: List<BaseFolderContentItemModel>) = runWhenViewAttached(FolderRefreshCallback(this, items))

    fun deleteFolderContent() = runWhenViewAttached(ShowContentAction(this))

    /**
     * filterIsInstance drops folders and other non-file items, so a mixed selection moves only its
     * files, and a selection of folders alone passes an empty list.
     */
    fun selectAndMoveFiles() = runWhenViewAttached { view?.moveFiles(folderItems.filterIsInstance<BaseFileItemModel>()) }

    fun secureFiles() = runWhenViewAttached(ExtStorageFileCallback(this))

    fun downloadFiles() = runWhenViewAttached(ShowFileListAction(this))

    // Details are a file's; a folder's name is what its rename changes (showFolderDetails).
    fun showDetails() = runWhenViewAttached { view -> if (folderItems[0] !is FolderItemModel) TreasureFileCallback(this).invoke(view) }

    /**
     * Only the first selected item is shared, and it must be a BaseFileItemModel.
     */
    fun copyAndShareFiles() = runWhenViewAttached { view?.copyAndShareFile(folderItems[0] as BaseFileItemModel) }

    fun favorFiles() = runWhenViewAttached(ShowAllFilesAction(this))

    fun unfavorFiles() = runWhenViewAttached(ShowAllFilesAction(this))

    fun showInFolder() = runWhenViewAttached(ShowFirstItemAction(this))

    fun addFiles() = runWhenViewAttached(FolderListCallback(this))

    fun previewFiles() = runWhenViewAttached(TreasureFileListCallback(this))

    fun selectFolder() = runWhenViewAttached(SearchResultCallback(this))

    fun renameFiles() = runWhenViewAttached(BaseFileItemCallback(this))

    /**
     * Passes the first item as a folder; nothing happens while view is null.
     */
    fun renameFolder() = runWhenViewAttached { view?.showFolderDetails(folderItems[0] as FolderItemModel) }

    fun closeOptions() = runWhenViewAttached { view?.close() }

    /**
     * Sends the whole current selection back to the view, without filtering it.
     */
    fun refreshSelectedItems() = runWhenViewAttached { view?.showContent(folderItems) }
}
