/*
 * Clickable span that, when tapped, has the recovery fragment open the URI stored in the
 * about_us_uri string, and draws its text in grey_91.
 */
package app.auth.recovery

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.auth.recovery.AccountRecoveryFragment

class AboutUsSpan(val context: Context, val fragment: AccountRecoveryFragment) : ClickableSpan() {
    override fun onClick(widget: View) {
        fragment.openUrl(fragment.getString(R.string.about_us_uri))
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = context.getColor(R.color.grey_91)
    }

}
