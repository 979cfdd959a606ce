package app.storage.folder.presenter

import app.filemanager.dialog.details.FileDetailsDialog
import app.share.PublicLinkView
import app.share.PublicSharingFragment
import app.share.SharingOptionsFragment
import folderpicker.FolderPickerFragment
import folderpicker.FolderPickerListener
import ui.viewer.dialog.ViewerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browser.folder.FileActionListener
import app.browser.folder.FolderContentOptionsDialog
import app.browser.folder.FolderItemView
import app.filemanager.dialog.OnRenameFileListener
import app.filemanager.dialog.RenameFileDialog
import app.signin.presenter.BaseFragment
import app.ui.loads.LoadsFragment
import app.ui.sort.OnSortingListener
import app.ui.sort.SortDialog
import com.google.android.material.snackbar.Snackbar
import app.storage.folder.adapter.FolderActionListener
import app.storage.folder.adapter.FolderListAdapter
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.BaseFileItemModelList
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageSecuredFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageUnsecuredFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.FolderItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithModel
import cloud.elnovik.treasure.domain.model.storage.search.adapter.SortItemModel
import cloud.elnovik.treasure.domain.model.storage.search.SearchFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationItem
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationPath
import cloud.elnovik.treasure.ui.view.CheckableImageView

/**
 * Base of the folder-list screens (recent, favourites, shared, search results): holds the list
 * adapter in the layout's rvFiles, takes the adapter's events and shows what the folder presenter
 * sends through OptionsView. Each screen gives its layout, presenter and empty state.
 */
abstract class OptionsFragment : BaseFragment(), OptionsView, FolderActionListener, View.OnClickListener,
    OnRenameFileListener, OnSortingListener, FileActionListener, FolderItemView, FolderPickerListener, PublicLinkView {

    private val folderPresenter get() = presenter as FolderPresenter<*>

    val folderAdapter: FolderListAdapter by lazy { FolderListAdapter(requireContext(), this, null) }

    abstract fun setEmptyView(isVisible: Boolean)

    private val loadStateListener: (CombinedLoadStates) -> Unit = { state ->
        if (state.refresh is LoadState.NotLoading) setEmptyView(folderAdapter.itemCount == 0)
    }

    private var reloadDisposal: (() -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layOut(App.instance.dataManager.isStorageGrid)
        // The empty state follows each finished load.
        folderAdapter.removeLoadStateListener(loadStateListener)
        folderAdapter.addLoadStateListener(loadStateListener)
    }

    override fun onDestroyView() {
        reloadDisposal?.invoke()
        reloadDisposal = null
        super.onDestroyView()
    }

    // The list as a grid of two columns or as rows; civGrid shows which.
    private fun layOut(grid: Boolean) {
        folderAdapter.setViewMode(if (grid) 1 else 0)
        view?.findViewById<CheckableImageView>(R.id.civGrid)?.isChecked = grid
        view?.findViewById<RecyclerView>(R.id.rvFiles)?.apply {
            layoutManager = if (grid) GridLayoutManager(context, 2) else LinearLayoutManager(context)
            adapter = folderAdapter
        }
    }

    override fun setSecureEnabled(b: Boolean) = layOut(b)

    override fun submitList(items: PagingData<BaseFolderContentItemModel>) {
        folderAdapter.submitData(viewLifecycleOwner.lifecycle, items)
    }

    override fun hideEmptyState() = setEmptyView(false)

    override fun refreshFolder() = folderAdapter.refresh()

    override fun onTrashCleared() = folderAdapter.refresh()

    override fun notifyItemsChanged(changed: ArrayList<BaseFolderContentItemModel>) = folderAdapter.notifyDataSetChanged()

    override fun restoreScrollPosition(position: Int, top: Int) {
        (view?.findViewById<RecyclerView>(R.id.rvFiles)?.layoutManager as? LinearLayoutManager)
            ?.scrollToPositionWithOffset(position, top)
    }

    override fun showErrorMessage(message: String) = showMessage(message)

    override fun showCopyStatus(msg: Int) = showMessage(msg)

    /**
     * The transfers button asks for the transfer state again and opens the transfers screen on the
     * tab of the last transfer started here.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.fabLoad) {
            folderPresenter.refreshTransferProgress()
            showChild(LoadsFragment(), bundleOf("key_operation" to folderPresenter.transferType.ordinal))
        }
    }

    // A folder or an item's menu button opens the options sheet for that item.
    override fun onFolderOpen(folder: FolderItemModel) = folderPresenter.showItems(listOf(folder))

    override fun onShareRequested(item: BaseFolderContentItemModel) = folderPresenter.showItems(listOf(item))

    // A file opens with the loaded files around it (folders left out).
    override fun onFileOpen(file: BaseFileItemModel, items: List<BaseFolderContentItemModel>) =
        showImagePreview(file, ArrayList(items.filter { it !is FolderItemModel }))

    // The viewer opens on the file, with the files around it to page through.
    override fun showImagePreview(item: BaseFileItemModel, images: ArrayList<BaseFolderContentItemModel>) =
        showChild(ViewerDialog(), bundleOf("KEY_FILE_MODEL" to item, "KEY_ITEMS" to images))

    override fun onSelectionChanged(hasSelectedItems: Boolean?, selectedAllItems: Boolean,
                                    selectedItems: List<BaseFolderContentItemModel>) {
        folderPresenter.selectedFiles = ArrayList(selectedItems.filterIsInstance<BaseFileItemModel>())
    }

    private fun showChild(dialog: DialogFragment, args: Bundle? = null) {
        dialog.arguments = args
        dialog.show(childFragmentManager, dialog.javaClass.simpleName)
    }

    private fun dismissChildren() =
        childFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismissAllowingStateLoss() }

    // The options sheet closes (each load of the list asks for it, so other dialogs stay open).
    override fun dismissDialog() =
        childFragmentManager.fragments.filterIsInstance<FolderContentOptionsDialog>().forEach { it.dismissAllowingStateLoss() }

    override fun dismissMenu() = dismissChildren()

    override fun showItems(items: ArrayList<BaseFolderContentItemModel>) =
        showChild(FolderContentOptionsDialog(), bundleOf("KEY_FILES" to items))

    override fun showSortOptions(items: List<SortItemModel>) = showChild(SortDialog(), bundleOf("arg_list_sort" to ArrayList(items)))

    override fun showSortItems(items: List<SortItemModel>) = showSortOptions(items)

    override fun onSortsChanged(items: List<SortItemModel>) {
        folderPresenter.sortItems = items
        // The chosen order's query values go with the next requests.
        items.firstOrNull { it.active }?.let { selectSortItem(it); folderPresenter.cacheMap.putAll(it.queryValues) }
        folderPresenter.reload()
    }

    // The item's name, storage and uuid go to the rename dialog.
    override fun updateItemInfo(text: String, folderUuid: String, uuid: String, imageRes: Int, allowMenu: Boolean) =
        RenameFileDialog(text, folderUuid, uuid, imageRes, allowMenu).show(childFragmentManager, "rename")

    override fun onRenameFile(newName: String, userStorageUuid: String, uuid: String) =
        folderPresenter.renameItem(newName, userStorageUuid, uuid, false)

    override fun onRenameFolder(newName: String, userStorageUuid: String, folderUuid: String) =
        folderPresenter.renameItem(newName, userStorageUuid, folderUuid, true)

    override fun showTransferIndicator() {
        view?.findViewById<View>(R.id.fabLoad)?.isVisible = true
    }

    override fun updateProgress(group: Int, percent: Int) = showTransferIndicator()

    override fun clearSelection() {
        folderAdapter.exitSelectionMode()
    }

    override fun setActionsEnabled(enabled: Boolean) {
        view?.findViewById<View>(R.id.fabFilesOptions)?.isEnabled = enabled
    }

    // A favourite's change (the pending item still holds the state it had before).
    override fun showPendingItemResult(name: String, isFolder: Boolean) = showMessage(getString(
        if ((folderPresenter.pendingItem as? TreasureFileItemModel)?.favorite == true) R.string.you_have_removed_favorites
        else R.string.you_have_added_favorites))

    override fun showTrashedSnackbar(message: String, trashUuids: List<String>) {
        showMessage(message)
        refreshFolder()
    }

    // The renamed item's new name: the list shows it once the cached page is dropped.
    override fun setPreviewTitle(title: String) {
        reloadDisposal = folderPresenter.loadFolderContent()
            .subscribe({ refreshFolder() }, { showErrorMessage(it.message.orEmpty()) })::dispose
    }

    override fun showOperationSnackbar(destFolderUuid: String, destStorageUuid: String, navigationPath: NavigationPath,
                                       message: SpannableString, isSuccess: Boolean, onClose: (() -> Unit)?,
                                       onTryAgain: (() -> Unit)?, totalProgress: Double) {
        val snackbar = Snackbar.make(requireView(), message, Snackbar.LENGTH_LONG)
        onTryAgain?.let { retry -> snackbar.setAction(R.string.try_again) { retry() } }
        onClose?.let { close ->
            snackbar.addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) = close()
            })
        }
        snackbar.show()
        if (isSuccess) refreshFolder()
    }

    // The rename dialog for the item the presenter holds as pending.
    override fun showNameDialog(title: String, isFolder: Boolean) {
        val item = folderPresenter.pendingItem!!
        updateItemInfo(title, item.storageUuid!!, item.uuid, item.imageRes, isFolder)
    }

    override fun showFileDetails2(item: TreasureFileItemModel) =
        showChild(FileDetailsDialog(), bundleOf("KEY_FILE" to item))

    override fun showFileMoreOptions(item: BaseFileItemModel, items: ArrayList<BaseFolderContentItemModel>) =
        showItems(arrayListOf(item))

    // The message names what went to the trash; the uuids are the trash entries.
    override fun showPathPicker(resultKey: String, allowed: List<String>) = showTrashedSnackbar(resultKey, allowed)

    override fun showShareDialog(users: List<ShareWithModel>, currentFile: TreasureFileItemModel?) =
        showChild(SharingOptionsFragment(), bundleOf("KEY_FILES" to arrayListOf(currentFile),
            "KEY_USER_EMAIL" to App.instance.dataManager.userEmail))

    // The sharing options' Share: the addresses to remove and to add, the members, the files, expiry and note.
    override fun showLinkSettings(users: List<String>, groups: List<String>, shareWithList: List<ShareWithModel>,
                                  models: ArrayList<TreasureFileItemModel>, password: String?, shareUrl: String,
                                  linkExists: Boolean) =
        folderPresenter.shareWithMembers(users, groups, shareWithList, models, password, shareUrl, linkExists)

    override fun hideLinkLoading() {}

    override fun showFileCopyDialog(sourceId: String, targetId: String, targetPath: NavigationPath, targetName: CharSequence,
                                    secure: Boolean, onConfirm: () -> Unit, dismiss: () -> Unit, percent: Double) =
        showOperationSnackbar(sourceId, targetId, targetPath, SpannableString(targetName), secure, dismiss, onConfirm, percent)

    override fun showConfirmDialog(title: String, message: SpannableString, iconRes: Int,
                                   onConfirm: (DialogInterface?, Int) -> Unit?, onCancel: (DialogInterface?, Int) -> Unit?,
                                   confirmRes: Int, cancelRes: Int) {
        AlertDialog.Builder(requireContext()).setTitle(title).setMessage(message).setIcon(iconRes)
            .setPositiveButton(confirmRes) { dialog, which -> onConfirm(dialog, which) }
            .setNegativeButton(cancelRes) { dialog, which -> onCancel(dialog, which) }
            .show()
    }

    // The options sheet (FolderContentOptionsDialog) hands its buttons to these listeners.

    // Download
    override fun showFiles(items: List<BaseFileItemModel>) {
        folderPresenter.selectedFiles = ArrayList(items)
        folderPresenter.downloadSelectedFiles()
    }

    override fun downloadFile(file: BaseFileItemModel) = showFiles(listOf(file))

    override fun openFile(item: BaseFileItemModel) = showImagePreview(item, arrayListOf(item))

    override fun showSecuredFile(file: ExtStorageSecuredFileItemModel) = openFile(file)

    override fun showFileDetails(file: TreasureFileItemModel) = folderPresenter.showFileDetails(file)

    // Share: one file through the presenter's share action, several at once in the same screen.
    override fun showTreasureFiles(items: ArrayList<TreasureFileItemModel>) =
        if (items.size == 1) folderPresenter.shareFile(items[0])
        else showChild(SharingOptionsFragment(), bundleOf("KEY_FILES" to items, "KEY_USER_EMAIL" to App.instance.dataManager.userEmail))

    // Public link
    override fun openItem(item: BaseFileItemModel) =
        showChild(PublicSharingFragment(), bundleOf(PublicSharingFragment.KEY_FILE to item))

    // Copy, move and secure go to a folder chosen in the picker (onFolderChosen); its OK label names the operation.
    override fun shareFiles(items: List<BaseFileItemModel>) = pickFolder(items, R.string.copy)

    override fun moveFiles(items: List<BaseFileItemModel>) = pickFolder(items, R.string.move)

    // An unencrypted file of another storage is copied into the own storage (the presenter's secure copy).
    override fun showUnsecuredFile(file: ExtStorageUnsecuredFileItemModel) = pickFolder(listOf(file), R.string.copy)

    private fun pickFolder(items: List<BaseFileItemModel>, operation: Int) = showChild(FolderPickerFragment(),
        bundleOf("KEY_FILE" to BaseFileItemModelList(items), "KEY_OK_BTN_STR_RES" to operation))

    override fun onFolderChosen(buttonLabel: String, storageName: String, folderUuid: String, storageUuid: String,
                                navigationItems: List<NavigationItem>?, fileList: List<BaseFileItemModel>) =
        folderPresenter.shareFiles(buttonLabel, folderUuid, storageUuid, storageName,
            navigationItems.orEmpty().toMutableList(), fileList.toMutableList())

    override fun renameFile(file: BaseFileItemModel) =
        updateItemInfo(file.name, file.storageUuid!!, file.uuid, file.imageRes, false)

    // A folder's rename
    override fun showItemDetails(item: FolderItemModel) =
        updateItemInfo(item.name, item.storageUuid!!, item.uuid, item.imageRes, true)

    // Move to trash
    override fun deleteFiles(items: List<BaseFileItemModel>) = folderPresenter.trashFiles(items)

    override fun showItemMenu(item: FolderItemModel) = folderPresenter.trashFolder(item)

    // Add to and remove from favourites
    override fun showAllFiles(items: List<BaseFileItemModel>) = folderPresenter.favorFiles(items)

    // Go to location: only search hits carry one (SearchResultsFragment returns the hit).
    override fun showSearchResult(result: SearchFileItemModel) {}
}
