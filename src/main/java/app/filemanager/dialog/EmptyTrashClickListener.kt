/*
 * Confirm action that asks the dialog's listener to empty the trash, then dismisses.
 */
package app.filemanager.dialog

import android.view.View

class EmptyTrashClickListener(val dialog: EmptyTrashDialog): View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.listener?.onEmptyTrash()
        dialog.dismiss()
    }
}
