/*
 * Dialog click handler with no action, so pressing its button only closes the dialog.
 */
package app.signin.presenter

import android.content.DialogInterface

object DismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
