/*
 * Clickable span that opens BackupTooltipDialog through the fragment when tapped; its text is
 * drawn dark gray, without the default link color or underline.
 */
package app.auth.password

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import ui.dialog.BackupTooltipDialog

class BackupInfoSpan(private val fragment: PasswordSetupFragment): ClickableSpan() {
    override fun onClick(widget: View) {
        fragment.showDialog(BackupTooltipDialog::class.java)
    }

    override fun updateDrawState(ds: TextPaint) { ds.color = Color.DKGRAY }
}
