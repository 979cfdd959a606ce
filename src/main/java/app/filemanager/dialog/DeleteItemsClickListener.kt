/*
 * Confirm action that passes the list to onDeleteItems when present, otherwise a non-null single
 * item to onDeleteItem, then dismisses the dialog in every case.
 */
package app.filemanager.dialog

import android.view.View
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel

class DeleteItemsClickListener(val items: List<BaseFolderContentItemModel>?, val item: BaseFolderContentItemModel?, val dialog: EmptyTrashDialog): View.OnClickListener {
    override fun onClick(view: View?) {
        if (items != null)
            dialog.listener?.onDeleteItems(items)
        else item?.also { dialog.listener?.onDeleteItem(it) }
        dialog.dismiss()
    }
}
