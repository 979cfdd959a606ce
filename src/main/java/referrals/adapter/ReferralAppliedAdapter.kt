/*
 * Shows applied referrals in a RecyclerView. Each row is inflated from item_referral_applied and
 * filled with who applied the referral, its start date and its storage reward. The adapter reads
 * `items` on every count and bind, so a list assigned later is used on the next refresh.
 */
package referrals.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.settings.ReferralAppliedModel

import com.google.android.material.textview.MaterialTextView

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class ReferralAppliedAdapter(
    val context: Context,
    var items: List<ReferralAppliedModel>
) : RecyclerView.Adapter<ReferralAppliedAdapter.ReferralAppliedViewHolder>() {
    override fun getItemCount(): Int {
        // The empty check gives the same result as items.size, which is 0 for an empty list.
        return if (items.isNotEmpty())
            items.size
        else 0
    }

    override fun onBindViewHolder(holder: ReferralAppliedViewHolder, position: Int) {
        val item = items[position]

        // The holder keeps no view references, so every bind looks up each text view again.
        holder.itemView.findViewById<MaterialTextView>(R.id.tvReferralAppliedName).text = item.appliedBy
        val dtfx = DateTimeFormat.forPattern("dd.MM.y")
        // startedAt is an ISO date-time string; it is shown as day.month.year
        val date = dtfx.print(DateTime.parse(item.startedAt))
        holder.itemView.findViewById<MaterialTextView>(R.id.tvReferralAppliedDate).text = date

        val reward = item.reward
        // The reward's already formatted storage text is put into the storage_space_formatted
        // string resource.
        val text = context.getString(R.string.storage_space_formatted, reward.storageFormatted)
        holder.itemView.findViewById<MaterialTextView>(R.id.tvReferralAppliedSpace).text = text
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReferralAppliedViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_referral_applied, parent, false)
        return ReferralAppliedViewHolder(view)
    }

    inner class ReferralAppliedViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
