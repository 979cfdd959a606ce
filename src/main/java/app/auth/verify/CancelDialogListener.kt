/*
 * Dialog button handler that cancels the dialog; a null dialog is ignored.
 */
package app.auth.verify

import android.content.DialogInterface

object CancelDialogListener : (DialogInterface?, Int) -> Unit? {

    override fun invoke(di: DialogInterface?, which: Int): Unit? = di?.cancel()
}
