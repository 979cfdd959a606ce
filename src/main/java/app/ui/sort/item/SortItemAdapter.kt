/*
 * Binds sort options to rows showing the title, plus a check mark and selected text style for
 * active options. Each row gets a click listener holding its position. On a click, that listener
 * looks the item up in items again and forwards it to the SortItemListener.
 */
package app.ui.sort.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.signin.presenter.BaseView.Companion.setVisible
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.search.adapter.SortItemModel
import kotlinx.android.synthetic.main.item_sort.view.*

class SortItemAdapter(
    private val context: Context,
    internal val listener: SortItemListener,
    list: List<SortItemModel>?
): RecyclerView.Adapter<SortItemAdapter.SortItemViewHolder>() {

    // SortDialog replaces this list and then calls notifyDataSetChanged; null counts as an empty
    // list.
    var items: List<SortItemModel>? = list

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: SortItemViewHolder, position: Int) {
        // A new listener is attached on each bind, so it holds the position from the latest bind.
        holder.itemView.setOnClickListener(SortItemClickListener(this, position))
        // The non-null assertion holds because getItemCount returns 0 when items is null, so no
        // row is bound then.
        val item = items!![position]
        if (item.active) {
            holder.viewItem.tvSortName.setTextAppearance(R.style.SelectedSortItemView)
        } else {
            holder.viewItem.tvSortName.setTextAppearance(R.style.SortItemView)
        }
        holder.viewItem.tvSortName.text = item.title
        holder.viewItem.ivSortChecked.setVisible(item.active)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_sort, parent, false)
        return SortItemViewHolder(view)
    }


    inner class SortItemViewHolder(val viewItem: View) : RecyclerView.ViewHolder(viewItem)
}
