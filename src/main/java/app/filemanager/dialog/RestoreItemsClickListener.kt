/*
 * Click listener that hands its items to onItemsConfirmed on the RestoreFilesDialog's listener,
 * skipped when that is null, then dismisses the dialog.
 */
package app.filemanager.dialog

import android.view.View
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel

class RestoreItemsClickListener(val items: List<BaseFolderContentItemModel>, val dialog: RestoreFilesDialog): View.OnClickListener  {
    override fun onClick(view: View?) {
        dialog.listener?.onItemsConfirmed(items)
        dialog.dismiss()
    }
}
