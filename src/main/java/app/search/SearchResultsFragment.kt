/*
 * Shows paged search hits in a list and hands a chosen hit back to the calling activity as its
 * result. On view creation the arguments supply a rounded hit count and a filter map, which is
 * copied with the provider uuid and type into the presenter's cacheMap before
 * observeStorageUpdates runs. Adapter refresh states drive the loading indicator and pass errors
 * to the presenter.
 */
package app.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.storage.folder.adapter.FolderDividerDecoration
import app.storage.folder.presenter.OptionsFragment
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.search.SearchFileItemModel
import cloud.elnovik.treasure.domain.model.storage.search.adapter.SortItemModel
import kotlinx.android.synthetic.main.fragment_search_result.*

class SearchResultsFragment : OptionsFragment(), SearchResultsView {

    companion object {
        /**
         * Lowest count that gets a plural label; also reused as the fallback scroll position and
         * as the value passed to setViewMode.
         */
        val initialCount: Int = 0
    }

    override fun getLayoutId(): Int = R.layout.fragment_search_result

    override fun setEmptyView(empty: Boolean) {
    }

    // Counts of 50 or more use the over_files text, 1 to 49 the plural text, and 0 or less leaves
    // the label unchanged; for example 130 shows over_files and 7 the plural form.
    override fun showSearchCount(count: Int) {
        if (count >= 50){
            tvSearchCount.text = requireActivity().getString(R.string.over_files, count)

        }
        else{
            if (count > initialCount){
                tvSearchCount.text = resources.getQuantityString(R.plurals.files_plurals, count, count)
            }
        }
    }

    // Ends the hosting activity with RESULT_OK and the hit under extra_item_search; with no
    // activity attached nothing happens.
    override fun returnSelectedItem(item: SearchFileItemModel) {
        val intent = Intent()
        intent.putExtra("extra_item_search", item)
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    // Kept as one field so setSecureEnabled can remove this exact listener before adding it, which
    // keeps a single registration across repeated calls.
    private val refreshStateListener: (CombinedLoadStates) -> Unit = { state ->
        when (state.refresh) {
            is LoadState.Error -> (presenter as SearchResultsPresenter).handleThrowable((state.refresh as LoadState.Error).error)
            is LoadState.Loading -> showLoading()
            is LoadState.NotLoading -> {
                hideLoading()
            }
        }
    }

    override fun setSecureEnabled(enabled: Boolean) {
        folderAdapter.removeLoadStateListener(refreshStateListener)
        folderAdapter.addLoadStateListener(refreshStateListener)

        // Keep the scroll position while switching to the list layout
        val index = when (rvFiles.layoutManager) {
            is GridLayoutManager -> (rvFiles.layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
            is LinearLayoutManager -> (rvFiles.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            else -> SearchResultsFragment.initialCount
        }

        folderAdapter.setViewMode(SearchResultsFragment.initialCount)

        rvFiles.layoutManager = LinearLayoutManager(context)

        // The divider decoration is added only when the bg_divider drawable resolves.
        requireContext().getDrawable(R.drawable.bg_divider)?.let {
            rvFiles.addItemDecoration(FolderDividerDecoration(it))
        }

        rvFiles.adapter = folderAdapter
        rvFiles.itemAnimator = null
        rvFiles.scrollToPosition(index)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fabLoad.setOnClickListener(this)
        swipeRefreshFiles.setEnabled(false)

        arguments?.let {
            var totalSize = it.getInt("totalSize")
            // Totals above 50 are rounded down to a multiple of ten, so 137 becomes 130; 50 and
            // below pass through, and a missing key gives 0, which leaves the label unset.
            totalSize = if (totalSize > 50) (totalSize / 10) * 10 else totalSize

            showSearchCount(totalSize)
        }

        arguments?.let{
            val filters = it.getSerializable("filters")
            if (filters != null){
                val searchPresenter = presenter as SearchResultsPresenter
                // Both provider arguments must be present whenever filters are, or the !! throws.
                val uuid = arguments?.getString("providerUuid")!!
                val providerType = arguments?.getString("providerType")!!
                // The cast assumes the serialized filters are a HashMap of strings.
                val filterItems = filters as HashMap<String, String>
                // Clearing first drops any earlier keys, and the map is complete before
                // observeStorageUpdates is called.
                searchPresenter.cacheMap.clear()
                searchPresenter.cacheMap.putAll(filterItems)
                searchPresenter.cacheMap["storageUuid"] = uuid
                searchPresenter.cacheMap["providerType"] = providerType.lowercase()
                (presenter as SearchResultsPresenter).observeStorageUpdates()
            }
        }
    }

    override fun selectSortItem(sortItem: SortItemModel) {

    }

    override fun setLoading(isLoading: Boolean) {
        // Swipe refresh is enabled only while loading; it starts disabled in onViewCreated.
        swipeRefreshFiles.setEnabled(isLoading)
    }

    override fun submitList(pagingData: PagingData<BaseFolderContentItemModel>) {
        // itemCount still reflects the list shown before this submit, so the label follows loaded
        // items, for example 30 gives the plural text and 60 over_files.
        if (folderAdapter.itemCount > 0 ) {
            showSearchCount(folderAdapter.itemCount)
        }

        super.submitList(pagingData)
    }

    override fun createPresenter(): SearchResultsPresenter = SearchResultsPresenter()

    override fun showSearchResult(searchFileItemModel: SearchFileItemModel) {
        val searchPresenter = presenter as SearchResultsPresenter
        // The return is deferred until the presenter has a view attached.
        searchPresenter.runWhenViewAttached {
            searchPresenter.view?.returnSelectedItem(searchFileItemModel)
        }
    }

    /**
     * A tapped hit is handed back to the storage screen, which opens it in its folder.
     */
    override fun showImagePreview(item: BaseFileItemModel, images: ArrayList<BaseFolderContentItemModel>) =
        showSearchResult(item as SearchFileItemModel)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
