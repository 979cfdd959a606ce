/*
 * Stores a received efk on the file item. An item that is not a SharedFileItemModel fails the cast
 * with ClassCastException.
 */
package app.download.flow

import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.SharedFileItemModel

class SharedFileEfkUpdater(val fileItem: BaseFileItemModel) : StringCallback {
    override fun onResult(newEfk: String) {
        (fileItem as SharedFileItemModel).efk = newEfk
    }
}
