/*
 * Clickable span that opens the terms page through the recovery presenter once a view is attached.
 * It draws its text in grey_91.
 */
package app.auth.recovery

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.auth.recovery.AccountRecoveryFragment

class RecoverySpan(val context: Context, val fragment: AccountRecoveryFragment) : ClickableSpan() {
    override fun onClick(widget: View) {
        // The cast assumes the fragment's presenter is an AccountRecoveryPresenter; otherwise it
        // throws.
        val presenter = fragment.presenter as AccountRecoveryPresenter
        presenter.runWhenViewAttached {
            presenter.view?.openTerms()
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = context.getColor(R.color.grey_91)
    }

}
