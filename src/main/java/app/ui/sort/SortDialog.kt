/*
 * Shows sort options in a dialog and reports the choice to the parent fragment. The options arrive
 * as a parcelable list argument and are stored in SortPresenter.sorts. Once a view is attached,
 * they are handed to SortItemAdapter. A row click sets the active flags and passes the whole list
 * through the presenter's view to onSortsSelected, which notifies the listener and dismisses the
 * dialog.
 */
package app.ui.sort

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.signin.presenter.BaseDialog
import app.ui.sort.item.SortItemAdapter
import app.ui.sort.item.SortItemListener
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.search.adapter.SortItemModel
import kotlinx.android.synthetic.main.dialog_sort.*

class SortDialog: BaseDialog<SortPresenter, SortDialogView>(), SortDialogView, SortItemListener {

    // Set only when the parent fragment implements OnSortingListener, and cleared in onDetach.
    private var listener: OnSortingListener? = null
    lateinit var adapter: SortItemAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_sort, container, false)

    override fun createPresenter(): SortPresenter = SortPresenter()

    override fun setSortItems(items: List<SortItemModel>) {
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    override fun onSortsSelected(items: List<SortItemModel>) {
        listener?.onSortsChanged(items)
        dismiss()
    }

    override fun onItemClick(item: SortItemModel) {
        presenter.sorts?.let { sorts ->
            for (i in sorts) {
                // Each flag becomes whether the option equals the clicked item. Clicking the
                // second of three distinct options gives false, true, false.
                i.active = i == item
            }
            presenter.view?.onSortsSelected(sorts)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let { ctx ->
            adapter = SortItemAdapter(ctx, this, null)
            rvSorts.layoutManager = LinearLayoutManager(
                ctx,
                LinearLayoutManager.VERTICAL,
                false
            )
            rvSorts.adapter = adapter
        }
        // If the argument is absent, sorts stays null, no rows are shown and onItemClick does
        // nothing.
        presenter.sorts = arguments?.getParcelableArrayList<SortItemModel>("arg_list_sort")?.also {
            // Deferred until a view is attached, because the list is pushed through presenter.view
            // rather than straight to the adapter.
            presenter.runWhenViewAttached { _ ->
                presenter.view?.setSortItems(it)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (parentFragment as? OnSortingListener)?.let { listener = it }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
