/*
 * Callbacks for the share-chip and public-share taps on a file row, each given the tapped item and
 * the tapped view.
 */
package app.folder.viewholder

import android.view.View
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel

interface TreasureFileItemListener {

    fun onShareClick(model: TreasureFileItemModel, view: View)

    fun onPublicShareClick(model: TreasureFileItemModel, view: View)
}
