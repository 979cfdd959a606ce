/*
 * Clickable text span that, when tapped, marks the fragment's hosting activity as finished with
 * RESULT_OK and then closes it.
 */
package cloud.elnovik.treasure.presentation.main.settings.sync

import android.app.Activity
import android.text.style.ClickableSpan
import android.view.View
import cloud.elnovik.treasure.ui.main.settings.sync.SyncFragment

class FinishClickableSpan(private val fragment: SyncFragment) : ClickableSpan() {
    override fun onClick(widget: View) {
        fragment.requireActivity().setResult(Activity.RESULT_OK)
        fragment.requireActivity().finish()
    }
}
