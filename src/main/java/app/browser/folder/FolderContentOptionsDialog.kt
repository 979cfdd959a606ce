/*
 * Shows a bottom sheet of actions for one or more selected folder items and relays the chosen
 * action to a presenter and to the parent fragment. The selection comes in through the fragment
 * arguments and is stored on the presenter. When the view is created, one of three paths decides
 * which buttons, titles and list rows appear: a single item, several trash items, or any other
 * multiple selection. The presenter then calls the view methods here, which either toggle widgets
 * in the sheet or forward work to listener interfaces taken from the parent fragment. Every button
 * click starts one presenter action and then closes the sheet.
 */
package app.browser.folder

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.folder.action.list.FolderContentAdapter
import app.folder.action.list.FolderItemListener
import app.signin.presenter.BaseDialogFragment
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageSecuredFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageUnsecuredFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.FolderItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TrashFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.domain.model.storage.search.SearchFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import cloud.elnovik.treasure.ui.view.CheckableImageView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

/**
 * Acts as the presenter's view and as the click handler for every action button. It also receives
 * taps on rows of the selected-items list.
 */
class FolderContentOptionsDialog : BaseDialogFragment<FolderPresenter>(), FolderBrowserView, View.OnClickListener, FolderItemListener {

    /**
     * Lists the selected items when several are chosen. It is created in onCreate so it exists
     * before onViewCreated fills it through showContent, and showProgress attaches it to the
     * RecyclerView.
     */
    private lateinit var adapterSelectedItems: FolderContentAdapter
    /**
     * Each of the three listeners is null unless the parent fragment implements that interface.
     * Forwarding calls use safe calls, so without a matching parent they do nothing.
     */
    private var filesListener: FileActionListener? = null
    private var trashListener: FolderContentView? = null
    private var folderListener: FolderItemView? = null

    /**
     * The listeners come from the parent fragment, not the host activity. One parent may implement
     * any mix of the three interfaces, so each check stands on its own.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        if (parent is FileActionListener) {
            filesListener = parent
        }
        if (parent is FolderItemView) {
            folderListener = parent
        }
        if (parent is FolderContentView) {
            trashListener = parent
        }
    }

    override fun createPresenter(): FolderPresenter {
        return FolderPresenter()
    }

    override fun close() {
        dismiss()
    }

    /**
     * The references are cleared so the sheet does not keep the parent fragment after detaching.
     * Any presenter callback after this point is dropped.
     */
    override fun onDetach() {
        super.onDetach()
        filesListener = null
        folderListener = null
        trashListener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before the dialog is built, because onCreateDialog reads the theme
        // back through the theme property.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogThemeMaterial)
        adapterSelectedItems = FolderContentAdapter(this)
        val args = arguments
        if (args != null) {
            // The selection is read only when the arguments hold a KEY_FILES entry. Without one,
            // folderItems keeps whatever value the presenter starts with.
            val items = args["KEY_FILES"]
            if (items != null) {
                val list = items as List<*>
                // An empty selection leaves nothing to act on, so the sheet is closed straight
                // away.
                if (list.isNotEmpty()) {
                    mPresenter.folderItems = list as List<BaseFolderContentItemModel>
                } else {
                    dismiss()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_folder_content_options, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A single item gets its own option set from the presenter, whatever the item's type.
        if (mPresenter.folderItems.size == 1) {
            mPresenter.updateItemOptions(mPresenter.folderItems[0])
        } else {
            val items = mPresenter.folderItems
            // Only the first item's type is checked here; trashed folders in the selection match
            // neither filter below.
            if (items[0] is TrashFileItemModel) {
                // Trash items stored in TCLOUD or GDRIVE
                val unsupportedProviders = items.filter {
                    // This keeps only trash entries whose provider is TCLOUD or GDRIVE. Entries of
                    // other types, or with other providers, are left out of the count and the list
                    // shown below.
                    it is TrashFileItemModel && (it.provider == Provider.TCLOUD || it.provider == Provider.GDRIVE)
                }
                // If exactly one entry qualifies, the sheet switches to the single-item layout for
                // it. For example, three trash items with only one in GDRIVE show the options for
                // that GDRIVE item alone.
                if (unsupportedProviders.size == 1) {
                    mPresenter.updateItemOptions(unsupportedProviders.first())
                } else {
                    // This uses the same test as the filter above, so empty and restore always
                    // have the same value. For example, two qualifying entries make both true, and
                    // none makes both false.
                    val empty = items.find {
                        it is TrashFileItemModel && (it.provider == Provider.TCLOUD || it.provider == Provider.GDRIVE)
                    } != null
                    val restore = unsupportedProviders.isNotEmpty()
                    mPresenter.view?.setRestoreEnabled(restore)
                    mPresenter.view?.setEmptyTrashEnabled(empty)
                    // The subtitle counts only the qualifying entries, not the whole selection.
                    // With five trash items and two in TCLOUD, the count passed is 2.
                    mPresenter.view?.setSubtitle(App.instance.getString(R.string.files_selected, unsupportedProviders.size))
                    // The RecyclerView gets its layout manager and adapter here, so the rows
                    // passed to showContent on the next line are drawn.
                    mPresenter.view?.showProgress()
                    mPresenter.view?.showContent(unsupportedProviders)
                    mPresenter.view?.setHeaderIcon(R.drawable.ic_multiple_files_unsecured)
                    // This switches on the multi-item layout. This path never calls resetMenu.
                    mPresenter.view?.refreshMenu()
                }
            } else {
                // A multiple selection whose first item is not a trash item is handled entirely by
                // the presenter's updateSelection.
                mPresenter.updateSelection(items)
            }
        }
        with (requireView()) {
            // All action buttons share one listener, and onClick tells them apart by view id.
            findViewById<MaterialButton>(R.id.bDetails).setOnClickListener(this@FolderContentOptionsDialog)
            findViewById<MaterialButton>(R.id.bCopy).setOnClickListener(this@FolderContentOptionsDialog)
            findViewById<MaterialButton>(R.id.bMove).setOnClickListener(this@FolderContentOptionsDialog)
            findViewById<MaterialButton>(R.id.bSecure).setOnClickListener(this@FolderContentOptionsDialog)
            findViewById<MaterialButton>(R.id.bGoToLocation).setOnClickListener(this@FolderContentOptionsDialog)
            findViewById<MaterialButton>(R.id.bDownload).setOnClickListener(this@FolderContentOptionsDialog)
            findViewById<MaterialButton>(R.id.bRename).setOnClickListener(this@FolderContentOptionsDialog)
            findViewById<MaterialButton>(R.id.bAddToFavorites).setOnClickListener(this@FolderContentOptionsDialog)
            findViewById<MaterialButton>(R.id.bRemoveFromFavorites).setOnClickListener(this@FolderContentOptionsDialog)
            findViewById<MaterialButton>(R.id.bShare).setOnClickListener(this@FolderContentOptionsDialog)
            findViewById<MaterialButton>(R.id.bPublicShare).setOnClickListener(this@FolderContentOptionsDialog)
            findViewById<MaterialButton>(R.id.bCopyAndShare).setOnClickListener(this@FolderContentOptionsDialog)
            findViewById<MaterialButton>(R.id.bDelete).setOnClickListener(this@FolderContentOptionsDialog)
            findViewById<MaterialButton>(R.id.bRestore).setOnClickListener(this@FolderContentOptionsDialog)
            findViewById<MaterialButton>(R.id.bDeletePermanently).setOnClickListener(this@FolderContentOptionsDialog)
            // The selected-items list starts shown or hidden according to the arrow's initial
            // checked state. After that it follows each toggle of the arrow.
            findViewById<RecyclerView>(R.id.rvSelectedItems).isVisible = findViewById<CheckableImageView>(R.id.cbArrow).isChecked
            findViewById<CheckableImageView>(R.id.cbArrow).setOnClickListener {
                findViewById<CheckableImageView>(R.id.cbArrow).toggle()
                findViewById<RecyclerView>(R.id.rvSelectedItems).isVisible = findViewById<CheckableImageView>(R.id.cbArrow).isChecked
            }
        }
    }

    /**
     * Despite its name, this shows no progress indicator. It only installs a vertical
     * LinearLayoutManager and the selection adapter on the list.
     */
    override fun showProgress() {
        with (requireView()) {
            findViewById<RecyclerView>(R.id.rvSelectedItems).layoutManager = LinearLayoutManager(context)
            findViewById<RecyclerView>(R.id.rvSelectedItems).adapter = adapterSelectedItems
        }
    }

    /**
     * The updated selection goes to the parent through the FolderContentView listener. If the
     * parent does not implement it, nothing happens.
     */
    override fun showSelection(items: List<BaseFolderContentItemModel>) {
        trashListener?.refreshFolderItems(items)
    }

    override fun setSubtitle(text: String?) {
        with (requireView()) {
            findViewById<MaterialTextView>(R.id.tvSelectedFiles).text = text
        }
    }

    /**
     * The item list is replaced whole, and notifyDataSetChanged rebinds every row.
     */
    override fun showContent(items: List<BaseFolderContentItemModel>) {
        adapterSelectedItems.items = items
        adapterSelectedItems.notifyDataSetChanged()
    }

    /**
     * This and the later one-line overrides pass presenter requests on to the parent. Nothing
     * happens if the parent lacks the interface they need.
     */
    override fun showTreasureFiles(items: ArrayList<TreasureFileItemModel>) {
        filesListener?.showTreasureFiles(items)
    }

    override fun showItems(itemsForDelete: List<BaseFolderContentItemModel>) {
        trashListener?.appendFolderItems(itemsForDelete)
    }

    override fun showFolderContents(uuids: List<BaseFolderContentItemModel>) {
        trashListener?.showFolderItems(uuids)
    }

    override fun setIconRes(iconRes: Int) {
        with (requireView()) {
            findViewById<AppCompatImageView>(R.id.ivFolderContentIcon).setImageResource(iconRes)
        }
    }

    override fun setShareEnabled(isShareEnabled: Boolean) {
        with (requireView()) {
            findViewById<View>(R.id.vSeparator2).isVisible = isShareEnabled
        }
    }

    override fun setPreviewEnabled(isPreviewEnabled: Boolean) {
        with (requireView()) {
            findViewById<MaterialButton>(R.id.bShare).isVisible = isPreviewEnabled
        }
    }

    override fun showFileDetails(treasureFileItemModel: TreasureFileItemModel) {
        filesListener?.showFileDetails(treasureFileItemModel)
    }

    override fun setAddFavoriteEnabled(isAddEnabled: Boolean) {
        with (requireView()) {
            findViewById<MaterialButton>(R.id.bAddToFavorites).isVisible = isAddEnabled
        }
    }

    override fun setFavorite(isFavorite: Boolean) {
        with (requireView()) {
            findViewById<MaterialButton>(R.id.bRemoveFromFavorites).isVisible = isFavorite
        }
    }

    override fun setInfoEnabled(isDownloadEnabled: Boolean) {
        with (requireView()) {
            findViewById<MaterialButton>(R.id.bDetails).isVisible = isDownloadEnabled
        }
    }

    override fun setDownloadEnabled(isDownloadButtonEnabled: Boolean) {
        with (requireView()) {
            findViewById<MaterialButton>(R.id.bDownload).isVisible = isDownloadButtonEnabled
        }
    }

    override fun setSharingEnabled(isSharingEnabled: Boolean) {
        with (requireView()) {
            findViewById<MaterialButton>(R.id.bMove).isVisible = isSharingEnabled
        }
    }

    override fun setTitle(name: String?) {
        with (requireView()) {
            findViewById<MaterialTextView>(R.id.tvContentName).text = name
        }
    }

    override fun setShowInFolderEnabled(isShowInFolderEnabled: Boolean) {
        with (requireView()) {
            findViewById<MaterialButton>(R.id.bPublicShare).isVisible = isShowInFolderEnabled
        }
    }

    override fun setEmptyTrashEnabled(isEmptyTrashEnabled: Boolean) {
        with (requireView()) {
            findViewById<MaterialButton>(R.id.bRestore).isVisible = isEmptyTrashEnabled
        }
    }

    override fun setSaveEnabled(isSaveEnabled: Boolean) {
        with (requireView()) {
            findViewById<MaterialButton>(R.id.bSecure).isVisible = isSaveEnabled
        }
    }

    override fun downloadFile(baseFileItemModel: BaseFileItemModel) {
        filesListener?.downloadFile(baseFileItemModel)
    }

    override fun setMoveEnabled(isMoveEnabled: Boolean) {
        with (requireView()) {
            findViewById<MaterialButton>(R.id.bDelete).isVisible = isMoveEnabled
        }
    }

    override fun setCopyEnabled(isCopyEnabled: Boolean) {
        with (requireView()) {
            findViewById<View>(R.id.vSeparator1).isVisible = isCopyEnabled
        }
    }

    override fun showSecuredFile(securedFileItemModel: ExtStorageSecuredFileItemModel) {
        filesListener?.showSecuredFile(securedFileItemModel)
    }

    override fun moveFiles(items: List<BaseFileItemModel>) {
        filesListener?.moveFiles(items)
    }

    override fun shareFiles(items: List<BaseFileItemModel>) {
        filesListener?.shareFiles(items)
    }

    override fun deleteFiles(fileList: List<BaseFileItemModel>) {
        filesListener?.deleteFiles(fileList)
    }

    override fun showUnsecuredFile(unsecuredFileItemModel: ExtStorageUnsecuredFileItemModel) {
        filesListener?.showUnsecuredFile(unsecuredFileItemModel)
    }

    override fun showSearchResult(searchFileItemModel: SearchFileItemModel) {
        filesListener?.showSearchResult(searchFileItemModel)
    }

    /**
     * Opening a folder is passed to the parent as a request to show that folder's item menu, not
     * to navigate into it.
     */
    override fun openFolder(folderItemModel: FolderItemModel) {
        folderListener?.showItemMenu(folderItemModel)
    }

    override fun showFolderDetails(folderItemModel: FolderItemModel) {
        folderListener?.showItemDetails(folderItemModel)
    }

    override fun setLinkEnabled(isNamedLinkEnabled: Boolean) {
        with (requireView()) {
            findViewById<MaterialButton>(R.id.bCopyAndShare).isVisible = isNamedLinkEnabled
        }
    }

    override fun setRemoveEnabled(isRemoveEnabled: Boolean) {
        with (requireView()) {
            findViewById<MaterialButton>(R.id.bCopy).isVisible = isRemoveEnabled
        }
    }

    override fun setRestoreEnabled(isRestoreEnabled: Boolean) {
        with (requireView()) {
            findViewById<MaterialButton>(R.id.bDeletePermanently).isVisible = isRestoreEnabled
        }
    }

    override fun setHeaderIcon(iconRes: Int) {
        with (requireView()) {
            findViewById<AppCompatImageView>(R.id.ivFolderContentIconMultiple).setImageResource(iconRes)
        }
    }

    override fun setPublicLinkText(text: String?) {
        with (requireView()) {
            findViewById<MaterialButton>(R.id.bPublicShare).text = text
        }
    }

    override fun setGoToLocationEnabled(isGoToLocationEnabled: Boolean) {
        with (requireView()) {
            findViewById<MaterialButton>(R.id.bGoToLocation).isVisible = isGoToLocationEnabled
        }
    }

    override fun setOpenEnabled(isOpenEnabled: Boolean) {
        with (requireView()) {
            findViewById<MaterialButton>(R.id.bRename).isVisible = isOpenEnabled
        }
    }

    override fun renameFile(baseFileItemModel: BaseFileItemModel) {
        filesListener?.renameFile(baseFileItemModel)
    }

    /**
     * A single file is wrapped in a one-element list and sent through the same shareFiles path
     * that multiple selections use.
     */
    override fun copyAndShareFile(baseFileItemModel: BaseFileItemModel) {
        filesListener?.shareFiles(listOf(baseFileItemModel))
    }

    /**
     * This only ever makes llMultiple visible. No code in this class hides it again, and llSingle
     * is left as it is.
     */
    override fun refreshMenu() {
        with (requireView()) {
            findViewById<LinearLayout>(R.id.llMultiple).isVisible = true
        }
    }

    /**
     * This is the single-item counterpart: it shows llSingle and leaves llMultiple untouched.
     */
    override fun resetMenu() {
        with (requireView()) {
            findViewById<LinearLayout>(R.id.llSingle).isVisible = true
        }
    }

    override fun showFiles(fileList: List<BaseFileItemModel>) {
        filesListener?.showFiles(fileList)
    }

    override fun showAllFiles(items: List<BaseFileItemModel>) {
        filesListener?.showAllFiles(items)
    }

    override fun openFile(item: BaseFileItemModel) {
        filesListener?.openFile(item)
    }

    /**
     * Each button starts at most one presenter action. The sheet is then dismissed in every case,
     * even for an id that matches no branch.
     */
    override fun onClick(v: View) {
        when (v.id) {
            // The first item alone decides between file and folder deletion, so a mixed selection
            // follows whatever type comes first.
            R.id.bDelete -> if (mPresenter.folderItems[0] is BaseFileItemModel) {
                mPresenter.deleteFiles()
            } else {
                mPresenter.deleteFolder()
            }
            R.id.bRestore -> {
                val items = mPresenter.folderItems
                // Of several trash items only those stored in TCLOUD or GDRIVE are restored
                val itemsToRestore = if (items.size == 1) {
                    items
                } else {
                    items.filter { it is TrashFileItemModel }
                        .filter { (it as TrashFileItemModel).provider == Provider.TCLOUD || it.provider == Provider.GDRIVE }
                }
                mPresenter.restoreFiles(itemsToRestore)
            }
            // The permanent-delete button maps to deleteFolderContent on the presenter.
            R.id.bDeletePermanently -> mPresenter.deleteFolderContent()
            R.id.bMove -> mPresenter.selectAndMoveFiles()
            R.id.bSecure -> mPresenter.secureFiles()
            R.id.bDownload -> mPresenter.downloadFiles()
            R.id.bDetails -> mPresenter.showDetails()
            R.id.bCopyAndShare -> mPresenter.copyAndShareFiles()
            R.id.bAddToFavorites -> mPresenter.favorFiles()
            R.id.bRemoveFromFavorites -> mPresenter.unfavorFiles()
            R.id.bPublicShare -> mPresenter.showInFolder()
            R.id.bCopy -> mPresenter.addFiles()
            R.id.bShare -> mPresenter.previewFiles()
            R.id.bGoToLocation -> mPresenter.selectFolder()
            // As with delete, the type of the first selected item chooses between renaming files
            // and renaming a folder.
            R.id.bRename -> if (mPresenter.folderItems[0] is BaseFileItemModel) {
                mPresenter.renameFiles()
            } else {
                mPresenter.renameFolder()
            }
        }
        dismiss()
    }

    /**
     * The dialog is built with the theme set in onCreate. The show listener is attached before the
     * dialog appears, so the sheet opens expanded.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            setOnShowListener(ExpandOnShowListener)
        }
    }

    // Opens the bottom sheet fully expanded
    object ExpandOnShowListener : DialogInterface.OnShowListener {

        /**
         * design_bottom_sheet is the container that BottomSheetDialog puts the content into. The
         * !! throws if it cannot be found. Because skipCollapsed is set, a downward drag hides the
         * sheet instead of stopping at the collapsed height.
         */
        override fun onShow(dialog: DialogInterface?) {
            val sheetDialog = dialog as BottomSheetDialog
            val bottomSheet: FrameLayout? = sheetDialog.findViewById(R.id.design_bottom_sheet)
            BottomSheetBehavior.from(bottomSheet!!).run {
                state = BottomSheetBehavior.STATE_EXPANDED
                isFitToContents = true
                skipCollapsed = true
            }
        }
    }

    override fun openItem(baseFileItemModel: BaseFileItemModel) {
        filesListener?.openItem(baseFileItemModel)
    }

    /**
     * A tap on a row in the selected-items list takes that item out of the selection. If it was
     * the last item, the presenter is asked to close the options instead.
     */
    override fun onItemSelected(item: BaseFolderContentItemModel) {
        if (mPresenter.folderItems.size == 1) {
            mPresenter.closeOptions()
        } else {
            // A mutable copy is changed and then assigned back. remove drops only the first
            // element equal to the tapped item.
            val list = mPresenter.folderItems.toMutableList()
            list.remove(item)
            mPresenter.folderItems = list
            // The presenter reacts to the smaller selection first, and then the subtitle and share
            // visibility are set from the new size. For example, going from 11 treasure files to
            // 10 shows the count 10 and makes bShare visible.
            mPresenter.refreshSelectedItems()
            mPresenter.view?.setSubtitle(App.instance.getString(R.string.files_selected, mPresenter.folderItems.size))
            // Sharing is offered for at most 10 items that are all treasure files
            mPresenter.view?.setPreviewEnabled(
                mPresenter.folderItems.size <= 10 && mPresenter.folderItems.all { it is TreasureFileItemModel }
            )
        }
    }
}
