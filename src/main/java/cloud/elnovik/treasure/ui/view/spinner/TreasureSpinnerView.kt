/*
 * A titled spinner that shows an array through SpinnerAdapter and passes each selected item to an
 * ItemConsumer. At construction the view registers itself as the spinner's selection listener and
 * reads its title from the first styleable attribute.
 */
package cloud.elnovik.treasure.ui.view.spinner

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import app.spinner.ItemConsumer
import app.spinner.SpinnerAdapter
import cloud.elnovik.treasure.R

class TreasureSpinnerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs,0),
    AdapterView.OnItemSelectedListener{

    private var listener: ItemConsumer? = null

    init {
        View.inflate(context, R.layout.view_treasure_spinner, this)

        findViewById<AppCompatSpinner>(R.id.sTreasureSpinner).setOnItemSelectedListener(this)

        val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.TreasureSpinnerView)
        findViewById<TextView>(R.id.tvSpinnerTitle).text = array.getString(0)
        array.recycle()
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Looks up the item at the chosen position in the current adapter; if no consumer is set,
        // the selection is dropped.
        listener?.let {c ->
            findViewById<AppCompatSpinner>(R.id.sTreasureSpinner).let {
                c.accept(it.adapter.getItem(position))
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    fun <T> setItems(items: Array<T>) {
        // Each call builds a new adapter and replaces the old one, so items are never appended.
        val adapter = SpinnerAdapter(context, items)
        findViewById<AppCompatSpinner>(R.id.sTreasureSpinner).let {
            it.adapter = adapter
        }
    }

    fun setOnItemSelectedListener(listener: ItemConsumer) {
        this.listener = listener
    }

    /**
     * Selection changes made here are reported through onItemSelected, the same way user choices
     * are.
     */
    fun setSelection(position: Int) {
        findViewById<AppCompatSpinner>(R.id.sTreasureSpinner).let {
            it.setSelection(position)
        }
    }
}
