/*
 * Supplies the DiffUtil callback that the paged file-activity adapter uses to match old and new
 * rows.
 */
package app.file.activity

import androidx.recyclerview.widget.DiffUtil
import cloud.elnovik.treasure.domain.model.file.FileActivityModel

object ActivityDiffCallback {
    val diffCallback = object : DiffUtil.ItemCallback<FileActivityModel>() {
        override fun areItemsTheSame(oldItem: FileActivityModel, newItem: FileActivityModel): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: FileActivityModel, newItem: FileActivityModel): Boolean {
            // Checked only for pairs already judged the same item; equal uuids mark the row as
            // unchanged.
            return oldItem.uuid == newItem.uuid
        }
    }
}
