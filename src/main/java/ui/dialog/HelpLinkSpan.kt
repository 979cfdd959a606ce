/*
 * When its text is clicked, opens the link in an ACTION_VIEW intent, started from the context
 * given at construction.
 */
package ui.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View

class HelpLinkSpan(private val link: String, private val context: Context) : ClickableSpan() {
    override fun onClick(widget: View) {
        val uri = Uri.parse(link)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        context.startActivity(intent)
    }
}
