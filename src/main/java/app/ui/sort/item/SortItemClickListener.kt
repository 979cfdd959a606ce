/*
 * Forwards a row click to the adapter's listener with the item at the position captured at bind
 * time.
 */
package app.ui.sort.item

import android.view.View

class SortItemClickListener(
    private val adapter: SortItemAdapter,
    private val position: Int
): View.OnClickListener{
    override fun onClick(view: View?) {
        adapter.listener.onItemClick(adapter.items!![position])
    }
}
