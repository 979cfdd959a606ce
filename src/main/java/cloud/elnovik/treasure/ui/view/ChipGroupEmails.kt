/*
 * A chip group of email addresses: addEmail appends a chip with a close icon, tapping that icon
 * removes the chip, and after each change the listener gets the address list read back from the
 * remaining chips.
 */
package cloud.elnovik.treasure.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.children
import app.viewer.callback.TextCallback
import cloud.elnovik.treasure.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class ChipGroupEmails(
    context: Context,
    attrs: AttributeSet?
) :
    ChipGroup(context, attrs, 0), View.OnClickListener {

    override fun onClick(v: View) {
        val deletedEmail = (v as Chip).text.toString()
        removeView(v)
        // emails is read after removeView, so the list no longer holds the deleted address, which
        // is passed separately.
        listener?.onLinesLoaded(emails, deletedEmail)
    }

    fun addEmail(email: String) {
        // An address matching an existing chip's text adds nothing, and the listener is not
        // called.
        if (!children.map(ChipTextGetter).contains(email)) {
            val chipEmail = Chip(context, null, R.attr.ChipEmailStyle).apply {
                text = email
            }
            addView(chipEmail)
            chipEmail.setOnCloseIconClickListener(this)
            // A null second argument marks an addition rather than a deletion.
            listener?.onLinesLoaded(emails, null)
        }
    }

    val emails: List<String>
        get() = children.map(ChipEmailGetter).toList()

    var listener: TextCallback? = null

    private object ChipEmailGetter : (View) -> String {
        override fun invoke(view: View): String {
            return (view as Chip).text.toString()
        }
    }

    private object ChipTextGetter : (View) -> CharSequence {
        override fun invoke(view: View): CharSequence {
            return (view as Chip).text
        }
    }
}
