/*
 * Onboarding adapter with exactly three fixed pages. Each page is inflated from the same layout
 * and filled with an icon and a description string chosen by position.
 */
package app.onboarding.description

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cloud.elnovik.treasure.R
import kotlinx.android.synthetic.main.fragment_description_content.view.*

class DescriptionAdapter : RecyclerView.Adapter<DescriptionAdapter.DescriptionViewHolder>() {

    override fun getItemCount(): Int = 3

    class DescriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // Inflates without attaching to the parent, since RecyclerView attaches the item view itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DescriptionViewHolder =
        LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_description_content, parent, false).let { view ->
                DescriptionViewHolder(view)
            }

    override fun onBindViewHolder(holder: DescriptionViewHolder, position: Int) {
        holder.itemView.apply {
            // Positions 0 and 1 each get their own icon. Every other position falls to the
            // encryption icon, and with a count of three that is only position 2.
            image.setImageResource(when (position) {
                0 -> R.drawable.ic_storage_teal
                1 -> R.drawable.ic_manage_teal
                else -> R.drawable.ic_encryption_teal
            })
            text.text = resources.getString(when (position) {
                0 -> R.string.description_one
                1 -> R.string.description_two
                else -> R.string.description_three
            })

        }
    }

}
