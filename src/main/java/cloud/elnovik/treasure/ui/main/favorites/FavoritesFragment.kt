/*
 * Displays favorite files on top of OptionsFragment, acting as the click and swipe-refresh
 * listener for its controls. User actions go to FavoritesPresenter (loading, sorting, grid mode,
 * item options) or to folderAdapter (selection). The presenter and adapter report back through the
 * FavoritesView methods and onFileOpen, which update the widgets. onCreate registers back handling
 * before the view exists, and onViewCreated wires the listeners and then starts observing storage
 * updates.
 */
package cloud.elnovik.treasure.ui.main.favorites

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.Group
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.signin.presenter.BasePresenter
import app.signin.presenter.BaseView.Companion as ViewUtils
import app.favorites.FavoritesPresenter
import app.favorites.FavoritesView
import app.storage.folder.presenter.OptionsFragment
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.search.adapter.SortItemModel
import cloud.elnovik.treasure.ui.view.CheckableImageView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textview.MaterialTextView

class FavoritesFragment : OptionsFragment(), FavoritesView, SwipeRefreshLayout.OnRefreshListener {
    companion object {
        const val NO_FLAGS = 0
    }

    /**
     * Starts enabled. A back press first tries to leave selection mode and only falls through to
     * normal back navigation when there was no selection mode to leave.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Handle back button
            if(folderAdapter.exitSelectionMode() || !isEnabled) {
                // The press is consumed here when exitSelectionMode reports that it left selection
                // mode.
                return
            }

            // Disabled before re-dispatching so the dispatcher skips this callback; otherwise the
            // press would come straight back here. It is enabled again once the press is handled.
            isEnabled =  false
            requireActivity().onBackPressed()
            isEnabled = true
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_favorites
    }

    override fun createPresenter(): BasePresenter {
        return FavoritesPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All listeners are this fragment, so onClick below tells the controls apart by view id.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshFiles).setOnRefreshListener(this)

        requireView().findViewById<MaterialTextView>(R.id.tvSortCriterion).setOnClickListener(this)

        requireView().findViewById<FloatingActionButton>(R.id.fabLoad).setOnClickListener(this)

        requireView().findViewById<FloatingActionButton>(R.id.fabFilesOptions).setOnClickListener(this)

        requireView().findViewById<CheckableImageView>(R.id.cbSelection).setOnClickListener(this)

        requireView().findViewById<CheckableImageView>(R.id.civGrid).setOnClickListener(this)

        requireView().findViewById<CheckableImageView>(R.id.civMultipleSeletion).setOnClickListener(this)

        // Called after the listeners are set, so updates that arrive can already be acted on.
        presenterOf(this).observeStorageUpdates()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registering with the fragment as lifecycle owner makes the callback active only while
        // the fragment is started and removes it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    override fun setLoading(isLoading: Boolean) {
        // Safe calls make this a no-op once the view is destroyed.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshFiles)?.isEnabled = isLoading
    }

    override fun setRefreshing(isLoading: Boolean) {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshFiles)?.isRefreshing = isLoading
    }

    override fun onRefresh() {
        // Selection is cleared first so that no selection carries over to the reloaded content.
        folderAdapter.exitSelectionMode()

        presenterOf(this).loadFolderContent()

        presenterOf(this).reload()
    }

    override fun selectSortItem(sortItem: SortItemModel) {
        requireView().findViewById<MaterialTextView>(R.id.tvSortCriterion).also {
            it.text = sortItem.title
        }
    }

    override fun onClick(view: View) {
        // fabLoad has no branch below, so only super.onClick acts on it.
        super.onClick(view)

        when (view.id) {
            R.id.cbSelection -> {
                requireView().findViewById<CheckableImageView>(R.id.cbSelection).also {
                    // The toggle happens before the state is read: an unchecked box becomes
                    // checked and calls selectAll(true).
                    it.toggle()
                    folderAdapter.selectAll(it.isChecked)
                }
            }
            R.id.civGrid -> {
                presenterOf(this).toggleGridMode()
            }
            R.id.civMultipleSeletion -> {
                requireView().findViewById<CheckableImageView>(R.id.civMultipleSeletion).also {
                    it.toggle()
                    folderAdapter.setSelectionMode(it.isChecked)
                }
            }
            R.id.fabFilesOptions -> {
                // Passes the files selected at the moment of the click.
                presenterOf(this).showItems(folderAdapter.getSelectedFiles())
            }
            R.id.tvSortCriterion -> {
                presenterOf(this).showSortOptions()
            }
        }
    }

    override fun setEmptyView(isVisible: Boolean) {
        ViewUtils.setVisible(requireView().findViewById<Group>(R.id.gEmpty), isVisible)
    }

    override fun onFileOpen(file: BaseFileItemModel, files: List<BaseFolderContentItemModel>) {
        presenterOf(this).openImagePreview(file, files)
    }

    /**
     * isVisible has three states. With null, selection mode is off: the select-all box is hidden,
     * the multi-select icon is unchecked, and the options FAB is hidden. With false, the box shows
     * with src_checkbox and the FAB stays hidden. With true, the FAB shows and the box uses
     * src_checkbox_2 unless isChecked.
     */
    override fun onSelectionChanged(isVisible: Boolean?, isChecked: Boolean, selected: List<BaseFolderContentItemModel>) {
        requireView().findViewById<CheckableImageView>(R.id.cbSelection).also {
            ViewUtils.setVisible(it, isVisible != null)
        }
        requireView().findViewById<CheckableImageView>(R.id.civMultipleSeletion).also {
            it.setChecked(isVisible != null)
        }
        requireView().findViewById<CheckableImageView>(R.id.cbSelection).also {
            it.setChecked(isChecked)
            it.setImageResource(if(isChecked || isVisible != true) { R.drawable.src_checkbox } else { R.drawable.src_checkbox_2 })
        }

        // Only true shows the FAB; both null and false hide it.
        if(isVisible != null && isVisible) {
            requireView().findViewById<FloatingActionButton>(R.id.fabFilesOptions).also { ViewUtils.setVisible(it, true) }
        }
        else {
            requireView().findViewById<FloatingActionButton>(R.id.fabFilesOptions).also { ViewUtils.setVisible(it, false) }
        }
    }

    /**
     * The cast relies on createPresenter returning a FavoritesPresenter.
     */
    private fun presenterOf(fragment: FavoritesFragment) : FavoritesPresenter {
        return (fragment.presenter as FavoritesPresenter)
    }
}
