/*
 * Dialog click listener that ignores every click, for buttons that need no handling.
 */
package app.auth.signin

import android.content.DialogInterface

object NoOpDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {}
}
