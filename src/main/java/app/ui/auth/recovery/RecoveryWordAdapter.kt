/*
 * Shows recovery words in a RecyclerView, one item_recovery_word row per entry of items. Rows are
 * inflated with the given context, and each bind writes the word at that position into the row's
 * text view.
 */
package app.ui.auth.recovery

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cloud.elnovik.treasure.R
import com.google.android.material.textview.MaterialTextView
import java.util.Locale

class RecoveryWordAdapter(private val context: Context, var items: ArrayList<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class WordViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        /**
         * attachToRoot is false because the RecyclerView adds the row to parent itself.
         */
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_recovery_word, parent, false)
        return WordViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only returns WordViewHolder instances.
        with(holder as WordViewHolder) {
            val item: String = items[position]
            itemView.findViewById<MaterialTextView>(R.id.tvRecoveryWord).apply {
                // Words are shown lowercased by locale-independent rules; the entries in items
                // stay unchanged.
                text = item.lowercase(Locale.ROOT)
            }
        }
    }

    override fun getItemCount(): Int {
        // Same result as items.size, so an empty list gives 0 rows.
        return if (items.isNotEmpty()) items.size else 0
    }

}
