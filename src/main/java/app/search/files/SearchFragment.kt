/*
 * Runs the file search screen: a search field, a horizontal provider list and a container holding
 * one results fragment per provider. The fragment is the SearchView for a SearchPresenter it
 * creates and casts wherever it needs it. onCreate seeds that presenter's providers, filter items
 * and query parameters before any search. The keyboard search action and filter changes call
 * presenter.search, and showProviderResults builds the result fragments that provider taps then
 * switch between. Menu actions and the filter dialog edit the presenter's queryParams in place, so
 * the next search uses the new values.
 */
package app.search.files

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.search.SearchResultsFragment
import app.search.filter.FilterItemsListener
import app.search.filter.SearchFilterFragment
import provider.picker.ProviderAdapter
import provider.picker.ProviderSelectionListener
import app.signin.presenter.BaseFragment
import app.signin.presenter.BasePresenter
import app.signin.presenter.BaseView.Companion.setVisible
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.search.SearchProviderStorageModel
import cloud.elnovik.treasure.domain.model.storage.search.adapter.BaseSortFilterItemModel
import cloud.elnovik.treasure.ui.main.search.SearchActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView

class SearchFragment : BaseFragment(), SearchView, FilterItemsListener, ProviderSelectionListener {

    /**
     * Set in onViewCreated; showProviderResults later attaches a fresh ProviderAdapter to the list
     * instead of reusing this one.
     */
    private lateinit var adapter: ProviderAdapter

    /**
     * Filled only by showProviderResults, in the same order as its data, so provider index i shows
     * fragment i; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var resultFragments: MutableList<SearchResultsFragment>

    override fun createPresenter(): BasePresenter {
        return SearchPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true)

        (presenter as SearchPresenter).also {
            // Missing arguments or a missing "providerList" key both give an empty list.
            it.providers = arguments?.getParcelableArrayList("providerList") ?: emptyList()
            // An encrypted checked item built with false is always part of the starting filter
            // set, so its query values apply from the first search.
            it.sortFilterItems.add(it.checkedFilterFactory.encryptedCheckedItem(false))
            // putAll means that when two items share a key, the later item's value wins.
            for (filter in it.sortFilterItems) {
                it.queryParams.putAll(filter.queryValues)
            }

        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? SearchActivity)?.also {
            // The toolbar becomes the action bar only when the host is a SearchActivity; any other
            // host keeps its own bar.
            it.setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
            it.supportActionBar?.also {
                it.setDisplayHomeAsUpEnabled(true)
                it.setDisplayShowHomeEnabled(true)
                it.setHomeAsUpIndicator(R.drawable.ic_back)
            }
        }
        // Default text only; showInfoMessage decides whether it is visible and can replace it.
        requireView().findViewById<MaterialTextView>(R.id.tvInfo)
            .setText(R.string.there_are_no_results)


        adapter = ProviderAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.providerList).apply {
            layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            // The qualified name is required because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@SearchFragment.adapter
        }

        requireView().findViewById<TextInputEditText>(R.id.etSearch)
            .setOnEditorActionListener { _, actionId, event ->
                when (actionId) {
                    // Only the search key starts a search, and returning true consumes it; every
                    // other action returns false so the system handles it.
                    EditorInfo.IME_ACTION_SEARCH -> {
                        (presenter as SearchPresenter).search(
                            requireView().findViewById<TextInputEditText>(
                                R.id.etSearch
                            ).text.toString()
                        )
                        true
                    }
                    else -> {
                        false
                    }
                }
            }
    }

    /**
     * Focus is cleared, the text emptied, then the keyboard hidden using the field's window token.
     */
    override fun clearSearchInput() {
        requireView().findViewById<TextInputEditText>(R.id.etSearch).clearFocus()
        requireView().findViewById<EditText>(R.id.etSearch).setText(null)
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(requireView().findViewById<TextInputEditText>(
            R.id.etSearch).windowToken, 0)
    }

    override fun getLayoutId(): Int = R.layout.fragment_search

    override fun showResults(visible: Boolean) {
        requireView().findViewById<Group>(R.id.gSearchResult).setVisible(visible)
    }

    /**
     * A null id hides the message and leaves its text as it was; a non-null string resource id
     * shows it with that text.
     */
    override fun showInfoMessage(information: Int?) {
        val message = requireView().findViewById<MaterialTextView>(R.id.tvInfo)
        message.setVisible(information != null)
        information?.let {
            requireView().findViewById<MaterialTextView>(R.id.tvInfo).setText(it)
        }
    }

    override fun showFilters(sortFilters: List<BaseSortFilterItemModel>) {
        // Looking up the tag first keeps a second filter dialog from opening while one is already
        // showing.
        if (childFragmentManager.findFragmentByTag(SearchFilterFragment::class.java.simpleName) == null) {
            SearchFilterFragment().apply {
                arguments =
                    Bundle().apply {
                        // A copy as the ArrayList the bundle takes (the presenter hands a read-only list).
                        putParcelableArrayList(
                            "arg_list_filters",
                            ArrayList(sortFilters)
                        )
                    }
            }
                .show(childFragmentManager, SearchFilterFragment::class.java.simpleName)
        }
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_search,menu)
    }

    /**
     * Clear sets the "name" parameter to null, keeping the key with a null value, and passes a
     * ResetProgressAction to runWhenViewAttached. Filter passes a ShowSortItemsAction. Both return
     * false, which lets other menu handlers still see the item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId){
            R.id.clear -> {
                (presenter as SearchPresenter).also {
                    it.queryParams["name"] = null
                    it.runWhenViewAttached(ResetProgressAction(it))
                }
            }
            R.id.filter   -> {
                (presenter as SearchPresenter).also {
                    it.runWhenViewAttached(ShowSortItemsAction(it))

                }

            }
        }
        return false
    }

    override fun showProviderResults(
        data: List<SearchProviderStorageModel>,
        filterItems: HashMap<String, String?>
    ) {
        // Each call builds a new adapter and layout manager, so the list shows only this call's
        // providers.
        val providerAdapter = ProviderAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.providerList).apply {
            layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            adapter = providerAdapter
        }

        providerAdapter.apply {
            providers.clear()
            providers.addAll(data)
            notifyDataSetChanged()
        }

        // Replaces any earlier fragments, so indexes from the new provider list line up with this
        // list.
        resultFragments = mutableListOf()
        for (provider in data) {
            val uuid: String = provider.provider.uuid
            val type: String = provider.provider.provider.name
            val total = provider.totalSize
            resultFragments.add(SearchResultsFragment().apply {
                arguments = Bundle().apply {
                    putString("providerUuid", uuid)
                    putString("providerType", type)
                    putInt("totalSize", total)
                    // Every results fragment gets the same filter map along with its own provider
                    // uuid, type name and total size.
                    putSerializable("filters", filterItems)
                }
            })
        }
        // The first provider's results are shown until the user picks another provider.
        showResultFragment(INITIAL_INDEX)
    }

    private fun showResultFragment(index: Int) {
        childFragmentManager.beginTransaction().apply {
            // replace swaps out whatever results fragment the container holds; commit schedules
            // the change rather than running it at once.
            replace(R.id.resultContainer, resultFragments[index])
            commit()
        }
    }

    /**
     * The index comes from ProviderAdapter and is used as a position in resultFragments.
     */
    override fun onProviderSelected(index: Int) {
        showResultFragment(index)
    }

    override fun onFiltersChanged(activeSortFilters: List<BaseSortFilterItemModel>) {
        (presenter as SearchPresenter).also {
            // Read before the filters are rebuilt so the new search reruns the text the user
            // already typed.
            val query =
                requireView().findViewById<TextInputEditText>(R.id.etSearch)
                    .text.toString()
            // Parameters set by the previous items are cleared before the list is rebuilt.
            for (filter in it.sortFilterItems) {
                for (key in filter.queryValues.keys) {
                    it.queryParams.remove(key)
                }
            }
            // Items matched by NonSortFilter are dropped and the dialog's active filters are
            // appended; any item it does not match stays alongside them.
            it.sortFilterItems.removeAll(NonSortFilter())
            it.sortFilterItems.addAll(activeSortFilters)
            // Parameters are merged back in from every remaining item, so deselected filters no
            // longer restrict the search.
            for (filter in it.sortFilterItems) {
                it.queryParams.putAll(filter.queryValues)
            }

            // Runs the typed text again with the rebuilt parameters.
            it.search(query)
        }
    }

    companion object {
        private const val INITIAL_INDEX = 0
    }
}
