/*
 * Clickable link span that shows the backup tooltip dialog when tapped, drawn in dark grey.
 */
package app.auth.signup

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import cloud.elnovik.treasure.ui.auth.simpleSignUp.SimpleSignUpFragment
import ui.dialog.BackupTooltipDialog

/**
 * Custom clickable Span class
 */
class LoginLinkSpan(val fragment: SimpleSignUpFragment) : ClickableSpan() {
    override fun onClick(widget: View) {
        fragment.showDialog(BackupTooltipDialog::class.java)
    }

    /**
     * Only the color is set and super is not called, so the default link underline is not applied.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = Color.DKGRAY
    }
}
