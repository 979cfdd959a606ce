/*
 * Shows an array of items in a spinner, inflating a new view for the closed field and for each
 * drop-down row. The text is chosen by the item's runtime type. Filter items show their title.
 * Country items show their country and dialing code in the list, but only the code when closed.
 * Items of any other type leave the text null.
 */
package app.spinner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.settings.CountryModel
import cloud.elnovik.treasure.domain.model.storage.search.adapter.SpinnerFilterItemModel
import com.google.android.material.textview.MaterialTextView

class SpinnerAdapter<T>(context: Context, private val items: Array<T>) :
    ArrayAdapter<T>(
        context,
        -1, items
    ) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        val view= inflater.inflate(R.layout.item_dropdown_treasure_spinner, parent, false)

        val textView: MaterialTextView = view.findViewById(R.id.tvTreasureSpinnerDropDownItem)

        val item: T? = items[position]

        // For example, a CountryModel with country "Chile" and code "56" shows "Chile +56" in this
        // row.
        val text: String?= when (item) {
            is SpinnerFilterItemModel -> (item as SpinnerFilterItemModel?)!!.title
            is CountryModel -> (item as CountryModel?)!!.country + " +" + (item as CountryModel?)!!.code
            else -> null
        }
        textView.text= text

        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        val view= inflater.inflate(R.layout.item_treasure_spinner, parent, false)

        val textView: MaterialTextView = view.findViewById(R.id.tvTreasureSpinnerItem)

        val item: T? = items[position]

        // The closed field shows only the code, so the same item reads "+56" here.
        val text: String?= when (item) {
            is SpinnerFilterItemModel -> (item as SpinnerFilterItemModel?)!!.title
            is CountryModel -> "+" + (item as CountryModel?)!!.code
            else -> null
        }
        textView.text= text

        return view
    }

}
