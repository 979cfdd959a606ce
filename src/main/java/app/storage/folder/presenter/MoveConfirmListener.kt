/*
 * Confirm callback of the dialog built by MoveDialogAction. It starts handleCopyOrMove with that
 * action's ids, paths and lists, then cancels the dialog.
 */
package app.storage.folder.presenter

import android.content.DialogInterface

class MoveConfirmListener(private val state: MoveDialogAction) : (DialogInterface?, Int) -> Unit? {
    override fun invoke(di: DialogInterface?, ignored: Int): Unit? {
        state.presenter.handleCopyOrMove(
            state.sourceId,
            state.targetId,
            state.sourcePath,
            state.targetPath,
            state.sourceList,
            state.targetList
        )
        // The dialog is cancelled only after the move has been started. A null dialog returns
        // null.
        return di?.cancel()
    }
}
