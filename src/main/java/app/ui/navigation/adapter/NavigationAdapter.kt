/*
 * Drives a breadcrumb-style row of navigation cells, one per NavigationItem, where the last cell
 * is the current location. Each holder reports taps by position through NavigationClickListener
 * back to this adapter. The adapter maps the position to its item and forwards it to
 * NavigationItemListener. navigationItems is a public var, and replacing it does not notify the
 * RecyclerView by itself.
 */
package app.ui.navigation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.signin.presenter.BaseView.Companion.setVisible
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationItem
import cloud.elnovik.treasure.ui.view.CheckableImageView
import com.google.android.material.button.MaterialButton

class NavigationAdapter(val context: Context,
                        val listener: NavigationItemListener,
                        var navigationItems: MutableList<NavigationItem> = mutableListOf()): RecyclerView.Adapter<RecyclerView.ViewHolder>(), NavigationClickListener {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_navigation, parent, false)

        // The adapter passes itself as the click target, so holder taps come back through
        // onItemClick.
        return NavigationItemHolder(view, this)
    }

    override fun onItemClick(position: Int) {
        // The last item is the current location and is not clickable
        if (position != itemCount - 1 && position > -1) {
            // With three items, taps at positions 0 and 1 are forwarded, while position 2
            // (current) and -1 (no position) are ignored.
            listener.onNavigationItemClick(navigationItems[position])
        }
    }

    override fun getItemCount(): Int {
        // Both branches give the list size, so an empty list binds no rows.
        return if (navigationItems.isNotEmpty()) {
            navigationItems.size
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as NavigationItemHolder

        val navigationItem = navigationItems[position]
        val isLast = position == itemCount - 1

        // The icon is optional: without it the icon and its spacer are GONE, so the title starts
        // at the cell's edge.
        val icRes = navigationItem.icRes
        if (icRes != null) {
            holder.itemView.findViewById<CheckableImageView>(R.id.ivItem).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.vPadding).visibility = View.VISIBLE
            holder.itemView.findViewById<CheckableImageView>(R.id.ivItem).setImageResource(icRes.toInt())
        } else {
            holder.itemView.findViewById<CheckableImageView>(R.id.ivItem).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.vPadding).visibility = View.GONE
        }

        holder.itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = navigationItem.name
        // Only the last cell gets a checked icon, an enabled title, no arrow and a disabled
        // button. With three items, cells 0 and 1 show arrows and accept taps.
        holder.itemView.findViewById<CheckableImageView>(R.id.ivItem).isChecked = isLast
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvTitle).isEnabled = isLast
        holder.itemView.findViewById<ImageView>(R.id.ivArrow).setVisible(!isLast)
        // A disabled button takes no clicks, which also keeps the current location from firing
        // onItemClick.
        holder.itemView.findViewById<MaterialButton>(R.id.bNavigation).isEnabled = !isLast
    }
}
