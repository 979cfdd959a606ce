/*
 * Button callback that cancels the dialog it is given. A null dialog returns null and does
 * nothing.
 */
package app.storage.folder.presenter

import android.content.DialogInterface

object DismissDialogListener : (DialogInterface?, Int) -> Unit? {
    override fun invoke(dialog: DialogInterface?, ignored: Int): Unit? {
        return dialog?.cancel()
    }
}
