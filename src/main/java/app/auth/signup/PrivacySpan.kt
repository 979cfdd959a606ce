/*
 * Clickable link span that opens the privacy policy address through the sign-up fragment when
 * tapped and draws its text in grey.
 */
package app.auth.signup

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.auth.simpleSignUp.SimpleSignUpFragment

/**
 * Custom clickable Span class
 */
class PrivacySpan(private val context: Context, private val fragment: SimpleSignUpFragment) : ClickableSpan() {
    override fun onClick(widget: View) {
        val uri = fragment.getString(R.string.privacy_policy_uri)
        fragment.openUrl(uri)
    }

    /**
     * The color comes from the context passed at construction, while the address comes from the
     * fragment.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = context.getColor(R.color.grey_91)
    }
}
