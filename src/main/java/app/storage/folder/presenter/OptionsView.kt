/*
 * Contract between FolderPresenter and the folder screen. It extends BaseView, so an
 * implementation also supplies the showMessage, showLoading and hideLoading calls the actions use.
 * The actions in this package reach it by casting presenter.view with as?, so a view that does not
 * implement it ignores them without error. Most of its methods are driven by one small action
 * class each.
 */
package app.storage.folder.presenter

import android.text.SpannableString
import android.content.DialogInterface
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.paging.PagingData
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithModel
import cloud.elnovik.treasure.domain.model.storage.search.adapter.SortItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationPath

interface OptionsView : BaseView {
    /**
     * Called with the same captured item by both SelectSortAction and SortSelectionAction.
     */
    fun selectSortItem(sortItem: SortItemModel)
    fun dismissDialog()
    fun dismissMenu()
    fun updateProgress(group: Int, percent: Int)
    /**
     * Receives true only from ShowLoadingAction and false from HideLoadingAction,
     * HideSpinnerAction, ResetProgressAction and ShowErrorAction, each paired with BaseView's
     * showLoading or hideLoading.
     */
    fun setLoading(loading: Boolean)

    fun submitList(items: PagingData<BaseFolderContentItemModel>)
    fun hideEmptyState()
    fun showSortOptions(items: List<SortItemModel>)
    /**
     * Called by ReloadFolderAction and by the second lambda CopyEventConsumer passes for
     * FileCopyError.
     */
    fun refreshFolder()
    fun onTrashCleared()
    /**
     * ItemsChangedAction passes a one-element list.
     */
    fun notifyItemsChanged(changed: ArrayList<BaseFolderContentItemModel>)
    /**
     * ShowErrorAction calls this only after both loading indicators have been switched off.
     */
    fun showErrorMessage(message: String)
    fun showCopyStatus(@StringRes msg: Int)
    /**
     * RestoreScrollAction passes the first value of its pair as position and the second as top.
     */
    fun restoreScrollPosition(position: Int, top: Int)
    /**
     * Lays the list out as a grid when b is true, as rows otherwise.
     */
    fun setSecureEnabled(b: Boolean)
    /**
     * ItemInfoUpdateAction fills folderUuid with a path string and allowMenu with a selection
     * flag.
     */
    fun updateItemInfo(text: String, folderUuid: String, uuid: String, imageRes: Int, allowMenu: Boolean)

    fun showTransferIndicator()
    fun clearSelection()
    fun setActionsEnabled(enabled: Boolean)
    fun showPendingItemResult(name: String, isFolder: Boolean)
    fun showTrashedSnackbar(message: String, trashUuids: List<String>)
    fun setPreviewTitle(title: String)
    fun showSortItems(items: List<SortItemModel>)
    fun showItems(items: ArrayList<BaseFolderContentItemModel>)
    fun showImagePreview(item: BaseFileItemModel, images: ArrayList<BaseFolderContentItemModel>)
    /**
     * A copy or move result; the retry action is offered when onTryAgain is given. totalProgress
     * is the share of files done (1.0 for a single-file operation).
     */
    fun showOperationSnackbar(
        destFolderUuid: String,
        destStorageUuid: String,
        navigationPath: NavigationPath,
        message: SpannableString,
        isSuccess: Boolean,
        onClose: (() -> Unit)?,
        onTryAgain: (() -> Unit)?,
        totalProgress: Double = 1.0
    )

    fun showNameDialog(title: String, isFolder: Boolean)
    fun showFileDetails2(item: TreasureFileItemModel)
    fun showFileMoreOptions(item: BaseFileItemModel, items: ArrayList<BaseFolderContentItemModel>)
    /**
     * ShowLoadingAction opens the picker right after turning loading on, passing its path as
     * resultKey.
     */
    fun showPathPicker(resultKey: String, allowed: List<String>)
    /**
     * SelectFileAction passes an empty user list together with the chosen file.
     */
    fun showShareDialog(users: List<ShareWithModel>, currentFile: TreasureFileItemModel?)
    fun showFileCopyDialog(
        sourceId: String,
        targetId: String,
        targetPath: NavigationPath,
        targetName: CharSequence,
        secure: Boolean,
        onConfirm: () -> Unit,
        dismiss: () -> Unit,
        percent: Double
    )
    /**
     * Both callbacks receive the dialog and an Int and return Unit?, so an implementation can
     * return dialog?.cancel() directly. MoveDialogAction passes MoveConfirmListener and
     * DismissDialogListener.
     */
    fun showConfirmDialog(title: String, message: SpannableString, @DrawableRes iconRes: Int,
                          onConfirm: (DialogInterface?, Int) -> Unit?, onCancel: (DialogInterface?, Int) -> Unit?,
                          @StringRes confirmRes: Int, @StringRes cancelRes: Int)
}
