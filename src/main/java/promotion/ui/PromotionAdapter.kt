/*
 * Shows marketing promotions in a RecyclerView, one list_item_promo row per entry of items,
 * filling in the title, description and expiry text from each model.
 */
package promotion.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.settings.MarketingPromotionModel
import com.google.android.material.textview.MaterialTextView

class PromotionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class PromotionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Row count and bound rows come from this list; assigning a new list does not by itself notify
     * the RecyclerView.
     */
    var items: List<MarketingPromotionModel> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        PromotionViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_promo, parent, false)
        )

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates PromotionViewHolder.
        val viewHolder = holder as PromotionViewHolder
        val model = items[position]
        viewHolder.itemView.apply {
            findViewById<MaterialTextView>(R.id.tvTitle).text = model.promotionName
            findViewById<MaterialTextView>(R.id.tvDescription).text = model.description
            findViewById<MaterialTextView>(R.id.tvDate).text = model.expiresAt
        }
    }
}
