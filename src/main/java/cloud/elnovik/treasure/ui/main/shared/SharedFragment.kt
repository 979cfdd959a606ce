/*
 * Shows a storage's shared files under three tabs, with pull-to-refresh, sorting, grid mode and
 * multi-selection. onViewCreated sends clicks from its controls to onClick, gives the storage from
 * the navigation arguments to the presenter, and fills the tab strip. Each tab sets folder type 0,
 * 1 or 2 on the presenter through its string resource. Back presses are intercepted so that
 * selection mode is left before navigating back.
 */
package cloud.elnovik.treasure.ui.main.shared

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.signin.presenter.BasePresenter
import app.signin.presenter.BaseView.Companion.setVisible
import app.shared.SharedFragmentArgs
import app.shared.SharedPresenter
import app.shared.SharedView
import app.storage.folder.presenter.OptionsFragment
import app.tabs.TabAdapter
import app.tabs.TabChangeListener
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.search.adapter.SortItemModel
import kotlinx.android.synthetic.main.fragment_shared.*

class SharedFragment : OptionsFragment(), SharedView,
                       SwipeRefreshLayout.OnRefreshListener,
                       TabChangeListener {

    private lateinit var navigationAdapter: TabAdapter
    // Tab positions follow this order. onTabChanged looks up the string resource by position, so
    // reordering the list moves the tabs without changing which folder type each one selects.
    private val navItems = listOf(R.string.nav_my_shared_files, R.string.nav_files_shared_with_me, R.string.nav_files_shared_links)

    // Back first leaves selection mode; otherwise it is handed to the activity once.
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (!folderAdapter.exitSelectionMode()) {
                // Disabling before calling onBackPressed stops the dispatcher from routing this
                // same back press into this callback again. It is enabled again afterwards so
                // later back presses reach it.
                if (isEnabled) {
                    isEnabled = false
                    requireActivity().onBackPressed()
                    isEnabled = true
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        swipeRefreshFiles.setOnRefreshListener(this)
        tvSortCriterion.setOnClickListener(this)
        fabLoad.setOnClickListener(this)
        fabFilesOptions.setOnClickListener(this)
        civGrid.setOnClickListener(this)
        cbSelection.setOnClickListener(this)
        civMultipleSeletion.setOnClickListener(this)

        val args: SharedFragmentArgs by navArgs()
        (presenter as SharedPresenter).apply {
            baseStorageModel = args.baseStorage
            this.observeStorageUpdates()
            val selectedFolderType = this.getFolderType()
            navigationAdapter = TabAdapter(this@SharedFragment)
            navigationAdapter.items.clear()
            navigationAdapter.items.addAll(navItems)
            navigationAdapter.notifyDataSetChanged()
            // If the presenter already holds a different folder type, that tab is selected and the
            // adapter's listener is notified, as if the user had tapped it. When the values are
            // equal, nothing more happens.
            if (selectedFolderType != navigationAdapter.selectedPosition) {
                navigationAdapter.selectedPosition = selectedFolderType
                navigationAdapter.notifyDataSetChanged()
                navigationAdapter.listener.onTabChanged(selectedFolderType)
            }
        }
        rvNavigation.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvNavigation.adapter = navigationAdapter
    }

    override fun createPresenter(): BasePresenter {
        return SharedPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_shared
    }

    // showLoading drives the refresh spinner, while setLoading enables or disables the pull
    // gesture. ?. skips the update when the synthetic view lookup returns null, as it does after
    // the view is destroyed.
    override fun showLoading(checked: Boolean) {
        swipeRefreshFiles?.isRefreshing = checked
    }

    override fun setLoading(checked: Boolean) {
        swipeRefreshFiles?.isEnabled = checked
    }

    override fun onRefresh() {
        // Leaves selection mode before asking the presenter to load the folder content and reload.
        folderAdapter.exitSelectionMode()
        (presenter as SharedPresenter).loadFolderContent().subscribe()
        (presenter as SharedPresenter).reload()
    }

    override fun showEmptyState(titleRes: Int, descriptionRes: Int) {
        tvEmptyTitle.text = context?.getText(titleRes)
        tvEmptyDescr.text = context?.getText(descriptionRes)
    }

    override fun selectSortItem(sortItem: SortItemModel) {
        tvSortCriterion.text = sortItem.title
    }

    override fun onClick(view: View) {
        // super runs first for every click; views with no case below, such as fabLoad, are left to
        // it.
        super.onClick(view)
        when(view.id) {
            R.id.fabFilesOptions -> (presenter as SharedPresenter).showItems(folderAdapter.getSelectedFiles())
            R.id.civGrid -> (presenter as SharedPresenter).toggleGridMode()
            R.id.tvSortCriterion -> (presenter as SharedPresenter).showSortOptions()
            R.id.cbSelection -> {
                // The view is toggled first and then read, so selectAll receives the new checked
                // value. The selection-mode toggle below uses the same order.
                cbSelection.toggle()
                folderAdapter.selectAll(cbSelection.isChecked)
            }
            R.id.civMultipleSeletion -> {
                civMultipleSeletion.toggle()
                folderAdapter.setSelectionMode(civMultipleSeletion.isChecked)
            }
        }
    }

    override fun onFileOpen(fileItemModel: BaseFileItemModel, items: List<BaseFolderContentItemModel>) {
        (presenter as SharedPresenter).openImagePreview(fileItemModel, items)
    }

    override fun onTabChanged(position: Int) {
        // A position outside navItems throws IndexOutOfBoundsException.
        when(navItems[position]) {
            R.string.nav_my_shared_files -> (presenter as SharedPresenter).setFolderType(0)
            R.string.nav_files_shared_with_me -> (presenter as SharedPresenter).setFolderType(1)
            R.string.nav_files_shared_links -> (presenter as SharedPresenter).setFolderType(2)
        }
    }

    override fun setEmptyView(checked: Boolean) {
        if(gEmpty != null) {
            gEmpty.setVisible(checked)
        }
    }

    override fun onSelectionChanged(allSelected: Boolean?, checked: Boolean, items: List<BaseFolderContentItemModel>) {
        // A null allSelected hides the select-all box and unchecks the mode toggle. Example:
        // allSelected = true and checked = false shows the box unchecked with src_checkbox_2 and
        // also shows the options button. allSelected = false hides the button.
        cbSelection.setVisible(allSelected != null)
        civMultipleSeletion.setChecked(allSelected != null)
        cbSelection.setChecked(checked)
        cbSelection.setImageResource(if (!checked && allSelected == true) R.drawable.src_checkbox_2 else R.drawable.src_checkbox)

        if (allSelected == true) {
            fabFilesOptions.setVisible(true)
        } else {
            fabFilesOptions.setVisible(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering with this fragment as lifecycle owner keeps the callback active only while
        // the fragment is at least started, and removes it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

}
