/*
 * A clickable text span that opens the backup tooltip dialog on the given fragment and draws its
 * text dark gray.
 */
package app.ui.security.settings

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import cloud.elnovik.treasure.ui.main.settings.security.SecurityFragment
import ui.dialog.BackupTooltipDialog

class SecurityLinkSpan(private val fragment : SecurityFragment) : ClickableSpan() {
    override fun onClick(widget: View) {
        fragment.showDialog(BackupTooltipDialog::class.java)
    }

    override fun updateDrawState(ds: TextPaint) {
        // Not calling super skips ClickableSpan's default link color and underline, so only this
        // color is applied.
        ds.color = Color.DKGRAY
    }

}
