/*
 * Dialog button handler that cancels the given dialog and does nothing on null.
 */
package app.ui.auth.confirmation.actions

import android.content.DialogInterface

object DialogCancelAction : (DialogInterface?, Int) -> Unit {
    override fun invoke(dialog: DialogInterface?, which: Int) {
        dialog?.cancel()
    }
}
