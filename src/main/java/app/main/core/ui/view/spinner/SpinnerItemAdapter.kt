package app.main.core.ui.view.spinner

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import cloud.elnovik.treasure.domain.model.storage.search.adapter.SpinnerFilterItemModel

/**
 * The items of a TreasureSpinnerView: a filter item shows its title, any other item its text.
 */
class SpinnerItemAdapter<T>(context: Context, items: Array<T>) :
    ArrayAdapter<T>(context, android.R.layout.simple_spinner_item, items) {

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        showTitle(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        showTitle(super.getDropDownView(position, convertView, parent), position)

    private fun showTitle(view: View, position: Int): View {
        (getItem(position) as? SpinnerFilterItemModel)?.let { (view as TextView).text = it.title }
        return view
    }
}
