/*
 * Shows a row of tabs whose titles come from string resource ids, and tracks which tab is
 * selected. A click on a tab's view holder reports that holder's bound position back to the
 * adapter through TabSelectionListener. The adapter stores the position, redraws every tab and
 * passes the position on to the TabChangeListener it was given. The selected tab gets a black
 * highlight and black title; the others get a light-gray highlight and a dark-gray title.
 */
package app.tabs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cloud.elnovik.treasure.R

class TabAdapter(val listener: TabChangeListener)
    :RecyclerView.Adapter<TabAdapter.TabViewHolder>(), TabSelectionListener {

    /**
     * Starts at 0, so the first tab is drawn as selected before any click.
     */
    var selectedPosition = 0
    /**
     * Each entry is a string resource id, turned into the tab title when the tab is bound.
     */
    var items: MutableList<Int> = mutableListOf()

    /**
     * Choosing the tab that is already selected does nothing, so the listener hears only of real
     * changes.
     */
    override fun onTabSelected(position: Int) {
        if (position != this.selectedPosition) {
            this.selectedPosition = position
            notifyDataSetChanged()
            listener.onTabChanged(position)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        val item: Int = items[position]
        val selected =  selectedPosition

        // This must run before the holder can handle a click, because onClick reads this stored
        // position.
        holder.setPosition(position)

        val tvTitle: TextView = holder.itemView.findViewById(R.id.tvTitle)
        tvTitle.text = holder.itemView.context.resources.getText(item)

        val isSelected = position == selected
        val blockBlack = holder.itemView.context.resources.getColor(R.color.black_8A)
        val darkGray = holder.itemView.context.resources.getColor(R.color.grey_b6b)
        val lightGray = holder.itemView.context.resources.getColor(R.color.grey_e6e)

        val highlight: View = holder.itemView.findViewById(R.id.vSelectionHighlight)
        highlight.setBackgroundColor(if (isSelected) blockBlack else lightGray)

        val tabTitle: TextView = holder.itemView.findViewById(R.id.tvTitle)
        tabTitle.setTextColor(if (isSelected) blockBlack else darkGray)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.list_item_basic_tab, parent, false)
        return TabViewHolder(view, this)
    }

    @Suppress("PrivatePropertyName")
    class TabViewHolder(itemView: View, private val listener: TabSelectionListener)
        :RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private var position: Int? = null

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            listener.onTabSelected(position!!)
        }

        fun setPosition(position: Int) {
            this.position = position
        }

    }

}
