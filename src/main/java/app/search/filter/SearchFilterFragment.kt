/*
 * Full-screen filter dialog where the user picks mime type, file size and date modified from
 * spinners and ticks encrypted, favorites, shared and trash boxes. Every control reports to this
 * fragment, which forwards changes to its presenter, cast to SearchFilterPresenter, where
 * activeFilters is kept. The presenter drives the controls back through the SearchFilterView
 * setters. On view creation it wires all listeners, queues a reset, then restores any filters
 * passed in the "arg_list_filters" argument. Apply asks the presenter for the result, which
 * returns through onSortFiltersApplied to the parent listener before the dialog closes.
 */
package app.search.filter

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.DialogFragment
import app.signin.presenter.BaseFragment2
import app.spinner.ItemConsumer
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.search.SortFilterType
import cloud.elnovik.treasure.domain.model.storage.search.adapter.BaseSortFilterItemModel
import cloud.elnovik.treasure.domain.model.storage.search.adapter.CheckedFilterItemModel
import cloud.elnovik.treasure.domain.model.storage.search.adapter.SpinnerFilterItemModel
import kotlinx.android.synthetic.main.fragment_filters.*

class SearchFilterFragment : BaseFragment2(),SearchFilterView, ItemConsumer, View.OnClickListener ,CompoundButton.OnCheckedChangeListener{


    // Stays null unless the parent fragment implements FilterItemsListener.
    private var filtersListener: FilterItemsListener? = null
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            // Encrypted gates the other three boxes and mirrors the FILE_TYPE filter. Unchecking
            // it disables them and deactivates FAVORITE, SHARED and TRASHED in the presenter, but
            // leaves their checked state unchanged. Re-checking re-enables the boxes without
            // reactivating those filters.
            R.id.cbEncrypted -> {
                cbFavorites.isEnabled = isChecked
                cbShared.isEnabled = isChecked
                cbTrash.isEnabled = isChecked
                if (!isChecked) {
                    (presenter as SearchFilterPresenter).setFilterActive(SortFilterType.FAVORITE, false)
                    (presenter as SearchFilterPresenter).setFilterActive(SortFilterType.SHARED, false)
                    (presenter as SearchFilterPresenter).setFilterActive(SortFilterType.TRASHED, false)
                }
                (presenter as SearchFilterPresenter).setFilterActive(SortFilterType.FILE_TYPE, isChecked)
            }
            R.id.cbShared -> (presenter as SearchFilterPresenter).setFilterActive(SortFilterType.SHARED, isChecked)
            R.id.cbTrash -> (presenter as SearchFilterPresenter).setFilterActive(SortFilterType.TRASHED, isChecked)
            R.id.cbFavorites -> (presenter as SearchFilterPresenter).setFilterActive(SortFilterType.FAVORITE, isChecked)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivBack -> dismiss()
            // Clear does not reset controls directly; it queues a FilterResetCallback on the
            // presenter through runWhenViewAttached, the same step onViewCreated uses.
            R.id.bClear -> {
                // throws when the fragment is not attached
                requireContext()
                (presenter as SearchFilterPresenter).runWhenViewAttached (FilterResetCallback(presenter as SearchFilterPresenter ))
            }
            // Apply queues ActiveFiltersCallback; the filter list comes back later through
            // onSortFiltersApplied, not from this call.
            R.id.bApply -> (presenter as SearchFilterPresenter).runWhenViewAttached(ActiveFiltersCallback(presenter as SearchFilterPresenter ))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is built, so it belongs in onCreate rather than
        // onViewCreated.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenAnimDialog)
    }

    override fun getLayoutId() = R.layout.fragment_filters

    override fun createPresenter() = SearchFilterPresenter()

    override fun hasToolbar() = false

    // Called by the three spinners, which register this fragment as their ItemConsumer. The new
    // selection replaces any earlier active filter of the same type.
    override fun <T : Any?> accept(item: T) {
        // Unchecked cast: an item that is not a SpinnerFilterItemModel throws ClassCastException.
        val spinnerFilterModel = item as SpinnerFilterItemModel
        (presenter as SearchFilterPresenter ).removeFilter(spinnerFilterModel.type)
        (presenter as SearchFilterPresenter ).activeFilters.add(spinnerFilterModel)
        // The spinner position indexes dateSpinnerItems(), so both lists must keep the same
        // order.
        if (spinnerFilterModel.type == SortFilterType.MIME_TYPE ) {
            // For the mime type we need to add also the sub filter
            (presenter as SearchFilterPresenter ).activeFilters.add( (presenter as SearchFilterPresenter ).spinnerFilterFactory.dateSpinnerItems()[spinnerFilterModel.position])
        }
    }

    override fun setMimeTypeSelection(position: Int) {
        sMimeType.setSelection(position)
    }

    override fun setFileSizeSelection(position: Int) {
        sFileSize.setSelection(position)
    }

    override fun setDateModifiedSelection(position: Int) {
        sDateModified.setSelection(position)
    }

    override fun setTrashChecked(checked: Boolean) {
        cbTrash.isChecked = checked
    }

    override fun setEncryptedChecked(checked: Boolean) {
        cbEncrypted.isChecked = checked
    }

    override fun setFavoritesChecked(checked: Boolean) {
        cbFavorites.isChecked = checked
    }

    override fun setSharedChecked(checked: Boolean) {
        cbShared.isChecked = checked
    }

    override fun setMimeTypeOptions(items: Array<SpinnerFilterItemModel>) {
        sMimeType.setItems(items)
    }

    override fun setDateModifiedOptions(items: Array<SpinnerFilterItemModel>) {
        sDateModified.setItems(items)
        // Date modified starts at the last option; with four items the selection is index 3.
        sDateModified.setSelection(items.size-1)
    }

    override fun setFileSizeOptions(items: Array<SpinnerFilterItemModel>) {
        sFileSize.setItems(items)
    }

    // The presenter's final list is forwarded to the parent and the dialog closes, even when no
    // listener is set.
    override fun onSortFiltersApplied(activeSortFilters: List<BaseSortFilterItemModel>) {
        filtersListener?.onFiltersChanged(activeSortFilters)
        dismiss()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sMimeType.setOnItemSelectedListener(this)
        sFileSize.setOnItemSelectedListener(this)
        sDateModified.setOnItemSelectedListener(this)
        // Listeners are attached before the reset and restore steps. As a result, presenter
        // setters that change a box's state also run onCheckedChanged and update the filters
        // again.
        cbEncrypted.setOnCheckedChangeListener(this)
        cbFavorites.setOnCheckedChangeListener(this)
        cbShared.setOnCheckedChangeListener(this)
        cbTrash.setOnCheckedChangeListener(this)
        ivBack.setOnClickListener(this)
        bClear.setOnClickListener(this)
        bApply.setOnClickListener(this)
        // throws when the fragment is not attached
        requireContext()
        (presenter as SearchFilterPresenter ).runWhenViewAttached(FilterResetCallback(presenter as SearchFilterPresenter))

        // Handle the args
        arguments?.getParcelableArrayList<BaseSortFilterItemModel>("arg_list_filters")?.let { savedFilters ->
            (presenter as SearchFilterPresenter).activeFilters = savedFilters
            // The saved list replaces activeFilters as is. Each spinner entry queues its own
            // SpinnerFilterCallback to restore its selection, while all checked entries go to the
            // presenter in one notifyCheckedFilters call.
            val spinnerFilters = savedFilters.filterIsInstance<SpinnerFilterItemModel>()
            spinnerFilters.forEach { spinnerFilter ->
                (presenter as SearchFilterPresenter ).runWhenViewAttached(SpinnerFilterCallback(spinnerFilter, presenter as SearchFilterPresenter ))
            }
            val checkFilters = savedFilters.filterIsInstance<CheckedFilterItemModel>()
            (presenter as SearchFilterPresenter ).notifyCheckedFilters(checkFilters)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Without a matching parent fragment, applying filters only dismisses the dialog.
        if (parentFragment is FilterItemsListener) {
            filtersListener = parentFragment as FilterItemsListener
        }
    }

}
