package cloud.elnovik.treasure.presentation.base

import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

/**
 * Gives the first occurrence of each of the parts the style and colour; a part not in the text
 * is skipped.
 */
fun SpannableString.setSpanWithIndex(style: Int, color: Int, parts: List<String>, flags: Int) {
    for (part in parts) {
        val start = indexOf(part)
        if (part.isEmpty() || start < 0) continue
        setSpan(StyleSpan(style), start, start + part.length, flags)
        setSpan(ForegroundColorSpan(color), start, start + part.length, flags)
    }
}
