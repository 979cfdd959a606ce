/*
 * RecyclerView adapter that shows storage providers with a single selected row. Each holder sends
 * its tap back to the adapter through ProviderSelectionHandler. The adapter stores the new
 * selectedPosition, rebinds every row and then notifies the ProviderSelectionListener. Callers
 * fill the public providers list, and the first row starts selected.
 */
package provider.picker

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.search.SearchProviderStorageModel
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import cloud.elnovik.treasure.ui.view.CheckableImageView
import com.google.android.material.textview.MaterialTextView

class ProviderAdapter(private val listener: ProviderSelectionListener) : RecyclerView.Adapter<ProviderAdapter.ProviderViewHolder>() , ProviderSelectionHandler {

    val providers: MutableList<SearchProviderStorageModel> = ArrayList()
    private var selectedPosition: Int = 0

    override fun selectProvider(position: Int) {
        // Tapping the already selected row does nothing and does not notify the listener. From
        // selection 0, tapping row 2 sets selectedPosition to 2, rebinds all rows and calls
        // onProviderSelected(2).
        if (position == selectedPosition) return
        selectedPosition = position
        notifyDataSetChanged()
        listener.onProviderSelected(position)
    }

    override fun getItemCount() = providers.size

    override fun onBindViewHolder(holder: ProviderViewHolder, position: Int) {
        val item = providers[position]
        val selectedPosition = selectedPosition
        // Holders are recycled, so each bind records the row they now show; onClick reports that
        // stored position.
        holder.position = position
        with(holder.itemView) {
            findViewById<CheckableImageView>(R.id.icon).apply {
                setImageResource(item.provider.provider.iconRes)
            }
            findViewById<MaterialTextView>(R.id.title).apply {
                text = context.getString(item.provider.provider.titleRes)
            }
            findViewById<MaterialTextView>(R.id.subtitle).apply {
                // TCLOUD rows hide the username subtitle; other providers show it.
                visibility = if(item.provider.provider == Provider.TCLOUD) View.GONE else View.VISIBLE
            }
            findViewById<MaterialTextView>(R.id.subtitle).apply {
                text = item.provider.username
            }
            // The selected row gets a checked icon and an enabled bold title; every other row is
            // unchecked, disabled and regular.
            val isSelected = position == selectedPosition
            findViewById<CheckableImageView>(R.id.icon).setChecked(isSelected)
            findViewById<MaterialTextView>(R.id.title).isEnabled = isSelected
            findViewById<MaterialTextView>(R.id.title).setTypeface(
                    if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ProviderViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_provider, parent, false),
            this
    )

    class ProviderViewHolder(itemView: View, private val listener: ProviderSelectionHandler) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init { itemView.setOnClickListener(this) }

        var position: Int? = null

        override fun onClick(view: View) = listener.selectProvider(position!!)
    }

}
