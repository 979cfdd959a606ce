/*
 * Shows recent files in a list driven by RecentPresenter, with pull-to-refresh, sorting, a grid
 * toggle and multi-selection. Once the view exists, the fragment makes itself the click and
 * refresh listener for its controls and then asks the presenter to reload. Clicks go either to the
 * presenter or to the inherited folderAdapter. The presenter reports back through the RecentView
 * methods to update the loading state, the empty view, the selection controls and the sort label.
 * A back press first leaves selection mode and reaches the activity only when there was no
 * selection mode to leave.
 */
package cloud.elnovik.treasure.ui.main.recent

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.Group
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.signin.presenter.BasePresenter
import app.signin.presenter.BaseView.Companion.setVisible
import recent.list.RecentPresenter
import recent.list.RecentView
import app.storage.folder.presenter.OptionsFragment
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.search.adapter.SortItemModel
import cloud.elnovik.treasure.ui.view.CheckableImageView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textview.MaterialTextView

class RecentFragment : OptionsFragment(), RecentView, SwipeRefreshLayout.OnRefreshListener {
	override fun createPresenter(): BasePresenter = RecentPresenter()

	override fun getLayoutId(): Int = R.layout.fragment_recent

	/**
	 * Hands the presenter both the tapped file and the full item list for the image preview.
	 */
	override fun onFileOpen(fileItemModel: BaseFileItemModel, items: List<BaseFolderContentItemModel>) {
		(presenter as RecentPresenter).openImagePreview(fileItemModel, items)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Every control shares this fragment as its listener, so onClick has to dispatch on the
		// view id; reload is called only after all listeners are set.
		requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshFiles).setOnRefreshListener(this)
		requireView().findViewById<MaterialTextView>(R.id.tvSortCriterion).setOnClickListener(this)
		requireView().findViewById<FloatingActionButton>(R.id.fabLoad).setOnClickListener(this)
		requireView().findViewById<FloatingActionButton>(R.id.fabFilesOptions).setOnClickListener(this)
		requireView().findViewById<CheckableImageView>(R.id.cbSelection).setOnClickListener(this)
		requireView().findViewById<CheckableImageView>(R.id.civGrid).setOnClickListener(this)
		requireView().findViewById<CheckableImageView>(R.id.civMultipleSeletion).setOnClickListener(this)
		(presenter as RecentPresenter).reload()
	}

	override fun onClick(view: View) {
		// super.onClick runs for every view before the ids below are matched, so an unmatched id
		// such as fabLoad gets only the inherited handling.
		super.onClick(view)

		when (view.id) {
			R.id.civGrid -> {
				(presenter as RecentPresenter).toggleGridMode()
			}
			R.id.civMultipleSeletion -> {
				// The view is toggled first and then read back, so the adapter receives the new
				// checked state rather than the old one.
				requireView().findViewById<CheckableImageView>(R.id.civMultipleSeletion).toggle()
				folderAdapter.setSelectionMode(requireView().findViewById<CheckableImageView>(R.id.civMultipleSeletion).isChecked)
			}
			R.id.cbSelection -> {
				requireView().findViewById<CheckableImageView>(R.id.cbSelection).toggle()
				folderAdapter.selectAll(requireView().findViewById<CheckableImageView>(R.id.cbSelection).isChecked)
			}
			R.id.tvSortCriterion -> {
				(presenter as RecentPresenter).showSortOptions()
			}
			R.id.fabFilesOptions -> {
				(presenter as RecentPresenter).showItems(folderAdapter.getSelectedFiles())
			}
		}
	}

	/**
	 * Enables or disables the swipe gesture itself, while setLoading2 drives the refreshing
	 * spinner; both do nothing once the view is gone.
	 */
	override fun setLoading(isLoading: Boolean) {
		view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshFiles)?.apply { isEnabled = isLoading }
	}

	override fun setLoading2(isRefreshing: Boolean) {
		view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshFiles)?.apply { this.isRefreshing = isRefreshing }
	}

	override fun setEmptyView(isVisible: Boolean) {
		requireView().findViewById<Group>(R.id.gEmpty).setVisible(isVisible)
	}

	/**
	 * A null isSelectionMode hides the select-all box and unchecks multi-selection, while any
	 * non-null value shows the box. The alternate src_checkbox_2 image is used only for
	 * isSelectionMode=true with isAll=false. With false, the box stays visible but fabFilesOptions
	 * is hidden.
	 */
	override fun onSelectionChanged(isSelectionMode: Boolean?, isAll: Boolean, fileItemModels: List<BaseFolderContentItemModel>) {
		requireView().findViewById<CheckableImageView>(R.id.cbSelection).setVisible(isSelectionMode != null)
		requireView().findViewById<CheckableImageView>(R.id.civMultipleSeletion).isChecked = isSelectionMode != null
		requireView().findViewById<CheckableImageView>(R.id.cbSelection).isChecked = isAll
		requireView().findViewById<CheckableImageView>(R.id.cbSelection).setImageResource(if ((isAll == false) and (isSelectionMode == true)) R.drawable.src_checkbox_2 else R.drawable.src_checkbox)

		if (isSelectionMode == true) {
			requireView().findViewById<FloatingActionButton>(R.id.fabFilesOptions).setVisible(true)
		} else {
			requireView().findViewById<FloatingActionButton>(R.id.fabFilesOptions).setVisible(false)
		}
	}

	override fun selectSortItem(sortItem: SortItemModel) {
		requireView().findViewById<MaterialTextView>(R.id.tvSortCriterion).apply { text = sortItem.title }
	}

	/**
	 * Leaves selection mode and clears the storage cache before reload is called.
	 */
	override fun onRefresh() {
		folderAdapter.exitSelectionMode()
		(presenter as RecentPresenter).clearStorageCache()
		(presenter as RecentPresenter).reload()
	}

	


	/**
	 * exitSelectionMode returning false means there was no selection mode to leave. The callback
	 * then disables itself, re-dispatches the back press so the activity's default handling runs,
	 * and re-enables itself. Without disabling it first, onBackPressed would land back in this
	 * callback.
	 */
	private val backPressedCallback = object: OnBackPressedCallback(true) {
		override fun handleOnBackPressed() {
			val cancel1 = folderAdapter.exitSelectionMode()
			if (!cancel1 && isEnabled) {
				isEnabled = false
				requireActivity().onBackPressed()
				isEnabled = true
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// With the fragment as lifecycle owner, the callback receives back presses only while the
		// fragment is started and is removed when it is destroyed.
		requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
	}

	companion object {
		internal const val initialIndex = 0
	}

	override fun onDestroyView() {

		super.onDestroyView()

	}
}
