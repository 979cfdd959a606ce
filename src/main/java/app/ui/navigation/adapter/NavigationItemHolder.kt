/*
 * Holds one navigation cell and forwards taps on its button to the NavigationClickListener as the
 * holder's adapter position. That position is passed unchecked and can be -1 while the row is
 * being removed.
 */
package app.ui.navigation.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cloud.elnovik.treasure.R
import com.google.android.material.button.MaterialButton

class NavigationItemHolder(view: View,
                           val listener: NavigationClickListener): RecyclerView.ViewHolder(view), View.OnClickListener {

    init {
        itemView.findViewById<MaterialButton>(R.id.bNavigation).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        listener.onItemClick(adapterPosition)
    }
}
