/*
 * A row of strength bars, inflated from a layout on first attach, which updateStrengthIndicator
 * colours according to the zxcvbn score of a password.
 */
package cloud.elnovik.treasure.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import cloud.elnovik.treasure.R
import com.nulabinc.zxcvbn.Zxcvbn

class PasswordStrengthCheckView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaching again after a detach finds the children already present, so the bars are not
        // inflated twice.
        if (childCount == 0) {
            inflate(context, R.layout.view_password_strength_check, this)
        }
    }

    fun updateStrengthIndicator(password: String?): Boolean {
        // Null or empty input returns false and leaves the bars unchanged.
        return if (!password.isNullOrEmpty()) {
            val strength = Zxcvbn().measure(password)
            val score = strength.score
            // Scores 0 and 1 share the first bar, every higher score lights one more bar
            val level = when (score) {
                0, 1 -> 0
                2 -> 1
                3 -> 2
                else -> 3
            }
            val color = when (level) {
                0 -> {
                    R.drawable.bg_password_strength_red
                }
                1 -> {
                    R.drawable.bg_password_strength_orange
                }
                else -> {
                    R.drawable.bg_password_strength_green
                }
            }
            // For score 3 the level is 2 with green: bars 0 to 2 turn green and any later bars
            // show the inactive background.
            for (index in 0 until childCount) {
                getChildAt(index).setBackgroundResource(if (index <= level) color else R.drawable.bg_password_strength_inactive)
            }
            score >= 0
        } else false
    }
}
