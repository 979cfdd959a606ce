/*
 * Dialog button handler that cancels its dialog, ignoring which button was pressed.
 */
package cloud.elnovik.treasure.ui.main.settings.mfa.phone.presenter

import android.content.DialogInterface

object DismissDialogAction : (DialogInterface?, Int) -> Unit? {
    override fun invoke(dialog: DialogInterface?, which: Int) =
        dialog?.cancel()
}
