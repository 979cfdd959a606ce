/*
 * Dialog button callback that cancels the dialog; it returns null when the dialog is null.
 */
package app.mfa.verify

import android.content.DialogInterface

object CancelDialogListener : (DialogInterface?, Int) -> Unit? {
  override fun invoke(dialog: DialogInterface?, which: Int): Unit? {
    return dialog?.cancel()
  }
}
