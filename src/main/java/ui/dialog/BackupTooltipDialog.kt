/*
 * Turns the shared tooltip dialog into a backup explanation. The base class first fills the title
 * and description from arguments. This subclass then replaces both. The new description makes its
 * "click here" phrase open a help page through HelpLinkSpan.
 */
package ui.dialog

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import com.google.android.material.textview.MaterialTextView
import cloud.elnovik.treasure.R
import app.signin.presenter.extensions.setClickableSpan

class BackupTooltipDialog : TooltipDialog() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<MaterialTextView>(R.id.tvTooltipTitle).text = context?.getString(
            R.string.tooltip_info_dialog_title)
        val link = "https://help-center.example/help/security-and-privacy/app-suggests-that-i-make-a-backup-of-my-recovery-words-why"
        // Without an attached context, the description becomes empty text instead of keeping what
        // the base class set.
        requireView().findViewById<MaterialTextView>(R.id.tvTooltipDescription).text = context?.let {
            val number = it.getText(R.string.click_here)
            val text = it.getString(R.string.auth_tooltip_allow_backup, number)
            val span: Spannable = SpannableString(text)
            val clickableSpan = HelpLinkSpan(link, it)
            // The phrase is found case-insensitively in the formatted string, and the span covers
            // exactly its length.
            val startPos = text.indexOf(number.toString(), 0, true)
            setClickableSpan(span, clickableSpan, startPos, startPos + number.length)
        } ?: kotlin.run { SpannableString("") }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
