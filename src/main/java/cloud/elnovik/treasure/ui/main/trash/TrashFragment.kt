/*
 * Shows the trash of one storage, and turns clicks, selection changes and dialog results into
 * calls on the presenter. The navigation arguments give the presenter its storage before it starts
 * observing updates. The presenter then calls back into the view methods here to fill the list,
 * show the empty state and set the sort label. The restore and empty-trash dialogs report back
 * through the listener callbacks, which run delete or clear use cases on the presenter. Dropbox
 * files are left out of every permanent deletion, and a back press leaves selection mode before it
 * leaves the screen.
 */
package cloud.elnovik.treasure.ui.main.trash

import unnamed.FolderItemSelectLambda as DeleteForeverAction
import unnamed.EmptyTrashAction

import android.os.Bundle
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.Group
import androidx.navigation.fragment.navArgs
import androidx.paging.PagingData
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cloud.elnovik.treasure.R
import app.signin.presenter.BasePresenter
import app.signin.presenter.BaseView.Companion.setVisible
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TrashFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TrashFolderItemModel
import cloud.elnovik.treasure.domain.model.storage.search.adapter.SortItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import cloud.elnovik.treasure.domain.useCase.storage.trash.ClearTrashUseCase
import cloud.elnovik.treasure.domain.useCase.storage.trash.DeleteFromTrashUseCase
import cloud.elnovik.treasure.domain.useCase.storage.trash.DeletePermanentlyUseCase
import app.storage.folder.presenter.HideLoadingAction
import app.storage.folder.presenter.OptionsFragment
import cloud.elnovik.treasure.ui.main.storage.StorageActivity
import app.browser.folder.FolderContentView
import app.filemanager.dialog.OnEmptyTrashListener
import app.filemanager.dialog.RestoreFilesDialog
import app.filemanager.dialog.EmptyTrashDialog
import app.filemanager.dialog.TrashItemsListener
import app.ui.trash.ResetLoadingAction
import app.ui.trash.ShowItemsAction
import app.ui.trash.TrashFragmentArgs
import app.ui.trash.TrashItemsLoader
import app.ui.trash.TrashPresenter
import app.ui.trash.TrashView
import cloud.elnovik.treasure.ui.view.CheckableImageView
import cloud.elnovik.treasure.ui.view.StorageToolbar

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textview.MaterialTextView

import java.io.Serializable

class TrashFragment : OptionsFragment(), TrashView, FolderContentView, OnEmptyTrashListener, TrashItemsListener,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Casts the base presenter on each access. This only holds because createPresenter returns a
     * TrashPresenter.
     */
    private val trashPresenter: TrashPresenter
        get() = presenter as TrashPresenter

    /**
     * The base class handles the click first, then the view id picks the local reaction. Ids
     * without a branch fall through with no extra effect here.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.fabFilesOptions -> {
                trashPresenter.showItems(folderAdapter.getSelectedFiles())
            }
            R.id.civMultipleSeletion -> {
                // The toggle has to happen before isChecked is read on the next two lines. The
                // select-all checkbox and the adapter mode then both follow the new state.
                requireView().findViewById<CheckableImageView>(R.id.civMultipleSeletion).toggle()
                requireView().findViewById<CheckableImageView>(R.id.cbSelection).setVisible(requireView().findViewById<CheckableImageView>(R.id.civMultipleSeletion).isChecked)
                folderAdapter.setSelectionMode(requireView().findViewById<CheckableImageView>(R.id.civMultipleSeletion).isChecked)
            }
            R.id.cbSelection -> {
                // The select-all checkbox is toggled first, so the adapter receives the state
                // after the click.
                requireView().findViewById<CheckableImageView>(R.id.cbSelection).toggle()
                folderAdapter.selectAll(requireView().findViewById<CheckableImageView>(R.id.cbSelection).isChecked)
            }
            R.id.tvSortCriterion -> {
                trashPresenter.showSortOptions()
            }
            R.id.civGrid -> {
                trashPresenter.toggleGridMode()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing the fragment as lifecycle owner ties the callback to its lifecycle. The callback
        // is registered before any view exists and reaches the adapter only when a press arrives.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    override fun selectSortItem(sortItem: SortItemModel) {
        // Shows the title of the sort option the presenter chose.
        requireView().findViewById<MaterialTextView>(R.id.tvSortCriterion).text = sortItem.title
    }

    override fun createPresenter(): BasePresenter =
        TrashPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The toolbar action button gets a loader bound to this fragment as its click handler.
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as StorageActivity).findViewById<StorageToolbar>(R.id.toolbar)
            .setActionButton(R.drawable.ic_delete_forever_teal,
                TrashItemsLoader(this))

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshFiles).setOnRefreshListener(this)
        requireView().findViewById<MaterialTextView>(R.id.tvSortCriterion).setOnClickListener(this)
        requireView().findViewById<FloatingActionButton>(R.id.fabLoad).setOnClickListener(this)
        requireView().findViewById<CheckableImageView>(R.id.civGrid).setOnClickListener(this)
        requireView().findViewById<CheckableImageView>(R.id.civMultipleSeletion).setOnClickListener(this)
        requireView().findViewById<CheckableImageView>(R.id.cbSelection).setOnClickListener(this)
        requireView().findViewById<FloatingActionButton>(R.id.fabFilesOptions).setOnClickListener(this)

        // The storage must be set before observeStorageUpdates, so the presenter observes the
        // right storage.
        val args by navArgs<TrashFragmentArgs>()
        trashPresenter.baseStorageModel = args.baseStorage
        trashPresenter.observeStorageUpdates()
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_trash

    /**
     * When the trash is empty, the empty-state group is shown and the toolbar action button is
     * hidden. The group lookup tolerates a missing view, but the toolbar lookup does not.
     */
    override fun setEmptyView(isEmpty: Boolean) {
        view?.findViewById<Group>(R.id.gEmpty)?.setVisible(isEmpty)
        (requireActivity() as StorageActivity).findViewById<StorageToolbar>(R.id.toolbar).setActionButtonVisibility(!isEmpty)
    }

    /**
     * Same as setEmptyView.
     */
    override fun setEmptyViewVisible(b: Boolean) = setEmptyView(b)

    /**
     * A null isSelecting means selection mode is off. Both true and false show the select-all
     * checkbox, but only true can show the options button.
     */
    override fun onSelectionChanged(
        isSelecting: Boolean?,
        isAllSelected: Boolean,
        items: List<BaseFolderContentItemModel>,
    ) {

        requireView().findViewById<CheckableImageView>(R.id.cbSelection).setVisible(isSelecting != null)
        requireView().findViewById<CheckableImageView>(R.id.civMultipleSeletion).setChecked((isSelecting != null))
        requireView().findViewById<CheckableImageView>(R.id.cbSelection).setChecked(isAllSelected)
        // The second icon marks a partial selection. For example, isSelecting true with
        // isAllSelected false gives src_checkbox_2, while isSelecting false always gives
        // src_checkbox.
        requireView().findViewById<CheckableImageView>(R.id.cbSelection).setImageResource(if (!isAllSelected && isSelecting == true) {
            R.drawable.src_checkbox_2
        } else {
            R.drawable.src_checkbox
        })

        // Visible only while selecting and when at least one selected item is not on Dropbox. An
        // empty list hides it. Folders count as not on Dropbox.
        requireView().findViewById<FloatingActionButton>(R.id.fabFilesOptions).setVisible(isSelecting == true && if (items.size == 1) {
            (items.first() as? TrashFileItemModel)?.provider != Provider.DROPBOX
        } else {
            items.filter { item ->
                (item as? TrashFileItemModel)?.provider != Provider.DROPBOX
            }.isNotEmpty()
        })
    }

    /**
     * Drives the refresh spinner.
     */
    override fun setLoading3(isLoading: Boolean) {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshFiles)?.isRefreshing = isLoading
    }

    /**
     * Controls whether the swipe gesture is enabled, not the spinner.
     */
    override fun setLoading(isLoading: Boolean) {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshFiles)?.isEnabled = isLoading
    }

    /**
     * Leaves selection mode and clears the list with empty paging data, so no stale rows stay on
     * screen. It then asks the presenter both to load the folder content and to reload.
     */
    override fun onRefresh() {
        folderAdapter.exitSelectionMode()
        submitList(PagingData.empty())
        trashPresenter.loadFolderContent()
        trashPresenter.reload()
    }

    override fun refreshFolderItems(uuids: List<BaseFolderContentItemModel>) {
        // The parameter holds items, not ids. Showing them waits until the presenter has a view
        // attached.
        trashPresenter.runWhenViewAttached(ShowItemsAction(trashPresenter, uuids))
    }

    // Opening the restore confirmation closes the options sheet that asked for it.
    override fun showFolderItems(items: List<BaseFolderContentItemModel>) = dismissDialog()

    override fun appendFolderItems(itemsForDelete: List<BaseFolderContentItemModel>) {
        // Both the presenter and a copy of the adapter items are taken before selection mode is
        // exited below.
        val trashPresenter = trashPresenter
        val items = folderAdapter.getItems().toList()
        // Only folders and non-Dropbox files are deleted permanently
        val itemsToDelete = itemsForDelete.filter { it is TrashFolderItemModel || (it is TrashFileItemModel && it.provider != Provider.DROPBOX) }
        when {
            // The first argument is 0 for exactly one deletable item and 1 for any other count,
            // zero included. For example, one Dropbox file plus one folder leaves one item, so 0
            // is passed.
            itemsToDelete.size == 1 -> trashPresenter.runWhenViewAttached(DeleteForeverAction(0, trashPresenter, itemsToDelete, items))
            else -> trashPresenter.runWhenViewAttached(DeleteForeverAction(1, trashPresenter, itemsToDelete, items))
        }
        // Runs after the action is queued, so the item snapshot above still holds the current
        // list.
        folderAdapter.exitSelectionMode()
    }

    override fun showItems(items: List<BaseFolderContentItemModel>) {
        RestoreFilesDialog().apply {
            arguments = Bundle().apply {
                // The cast requires the list object to be Serializable. Otherwise the bundle
                // cannot store it.
                putSerializable("arg_restore_items", items as Serializable)
            }
        }.show(childFragmentManager, RestoreFilesDialog::class.java.simpleName)
    }

    /**
     * The dialog receives a single item or a list, either of which may be null. allSelected is
     * passed as "arg_last_item".
     */
    override fun showItemDetails(item: BaseFolderContentItemModel?, items: MutableList<BaseFolderContentItemModel>?, allSelected: Boolean) {
        EmptyTrashDialog().apply {
            arguments = Bundle().apply {
                putSerializable("arg_trash_item", item)
                putSerializable("arg_trash_items", items as Serializable?)
                putBoolean("arg_last_item", allSelected)
            }
        }.show(childFragmentManager, EmptyTrashDialog::class.java.simpleName)
    }

    override fun dismissMenu() {
        // Closes the menu, then resets selection mode and its toolbar widgets to their off state.
        super.dismissMenu()
        folderAdapter.exitSelectionMode()
        requireView().findViewById<CheckableImageView>(R.id.civMultipleSeletion).setChecked(false)
        requireView().findViewById<CheckableImageView>(R.id.cbSelection).setVisible(false)
    }

    override fun onItemsConfirmed(items: List<BaseFolderContentItemModel>) {
        // Items confirmed in the restore dialog go to the presenter's deleteTrashItems.
        trashPresenter.deleteTrashItems(items)
    }

    override fun onDeleteItem(item: BaseFolderContentItemModel?) {
        trashPresenter.run {
            // Loading is hidden before the use case starts. item!! throws if the dialog passed no
            // item.
            runWhenViewAttached(HideLoadingAction(trashPresenter))
            deletePermanentlyUseCase.execute(ClearTrashObserver(), DeletePermanentlyUseCase.Params(item!!.uuid))
        }
    }

    override fun onDeleteItems(items: List<BaseFolderContentItemModel>) {
        trashPresenter.run {
            runWhenViewAttached(ResetLoadingAction(trashPresenter))
            // Every uuid is sent with the storage uuid of the first item only. An empty list makes
            // first() throw, and a null storage uuid makes !! throw.
            deleteMultiplePermanentlyUseCase.execute(ClearTrashObserver(), DeleteFromTrashUseCase.Params(items.map { it.uuid }, items.first().storageUuid!!))
        }
    }

    override fun onEmptyTrash() {
        val trashPresenter = trashPresenter
        val items = folderAdapter.getItems()
        // Yields one entry per distinct storage. An item with a null storageUuid makes the !!
        // throw.
        val storageUuids = items.asSequence()
            .distinctBy { it.storageUuid }
            .map { it.storageUuid!! }
            .toList()

        when {
            // Any folder or non-Dropbox file leads to one clear call per storage. For example,
            // items from storages A and B with one folder give action 0 and two ClearTrashUseCase
            // runs. A trash holding only Dropbox files, or nothing at all, takes the else branch
            // and clears nothing.
            items.any { it is TrashFolderItemModel || (it is TrashFileItemModel && it.provider != Provider.DROPBOX) } && storageUuids.isNotEmpty() -> {
                trashPresenter.runWhenViewAttached(EmptyTrashAction(0, trashPresenter))
                storageUuids.forEach {
                    trashPresenter.clearTrashUseCase.execute(trashPresenter.ClearTrashObserver(), ClearTrashUseCase.Params(it))
                }
            }
            else -> {
                trashPresenter.runWhenViewAttached(EmptyTrashAction(1, trashPresenter))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Created with the fragment instance, so it already exists when onCreate registers it. It
     * starts out enabled.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Exits selection mode first if one is active. Otherwise the callback disables itself
            // before calling onBackPressed, so the dispatcher passes the press to the next handler
            // instead of back into this one, and enables itself again afterwards.
            if (!folderAdapter.exitSelectionMode() && isEnabled) {
                isEnabled = false
                requireActivity().onBackPressed()
                isEnabled = true
            }
        }
    }
}
