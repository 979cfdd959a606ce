/*
 * Ignores every dialog button click, whichever button was pressed.
 */
package app.ui.security.settings

import android.content.DialogInterface

object NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // No operation
    }
}
