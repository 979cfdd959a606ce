/*
 * Binds paged file activity models to rows inflated from item_file_activity. Every bound row shows
 * the activity message and the time-ago text. Share-type activities show two small letter avatars,
 * one for the acting user and one for the first shared name, in place of the main avatar; all
 * other types show the main avatar only. The view holder switches between these two avatar
 * layouts. Null items, which are paging placeholders, leave the recycled row unchanged.
 */
package app.file.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import app.media.LetterAvatar
import app.signin.presenter.BaseView.Companion.setVisible
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.file.FileActivityModel
import cloud.elnovik.treasure.domain.model.file.FileActivityType

class FileActivityAdapter(
    private val context: Context
) : PagingDataAdapter<FileActivityModel, RecyclerView.ViewHolder>(ActivityDiffCallback.diffCallback) {
    class ActivityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The main avatar and the pair of small avatars are mutually exclusive; when hidden, the
         * main avatar uses INVISIBLE, so it keeps its layout space.
         */
        fun updateAvatarVisibility(isMainAvatarVisible: Boolean) {
            itemView.findViewById<ImageView>(R.id.ivAvatar).run {
                if (isMainAvatarVisible) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.INVISIBLE
                }
            }
            itemView.findViewById<ImageView>(R.id.ivUserAvatarSmall).setVisible(!isMainAvatarVisible)
            itemView.findViewById<ImageView>(R.id.ivSharedAvatar).setVisible(!isMainAvatarVisible)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_file_activity, parent, false)
        return ActivityViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder, which only builds ActivityViewHolder, so
        // this cast holds.
        val currentViewHolder = holder as ActivityViewHolder
        val activity = getItem(position)
        // getItem returns null for a placeholder, and then nothing is rebound, so the row keeps
        // whatever it showed before.
        activity?.let {
            // The avatar is built at size 80 for every item before the type is checked, even
            // though share rows do not display it.
            val mainAvatar = LetterAvatar.createAvatar(context, activity.username, 80).bitmap

            currentViewHolder.itemView.findViewById<TextView>(R.id.tvActivityTitle).apply {
                text = activity.message
            }

            currentViewHolder.itemView.findViewById<TextView>(R.id.tvTime).apply {
                text = activity.timeAgo
            }

            // Share events show the acting user's and the shared user's avatars instead of the main one
            if (activity.type == FileActivityType.SHARE.toString()
                    || activity.type == FileActivityType.UNSHARE.toString()
                    || activity.type == FileActivityType.CREATE_PUBLIC_SHARE.toString()
                    || activity.type == FileActivityType.DELETE_PUBLIC_SHARE.toString()
                    || activity.type == FileActivityType.UPDATE_PUBLIC_SHARE.toString()) {
                // For example, an activity whose type equals FileActivityType.SHARE.toString()
                // takes this branch: ivAvatar is hidden and the two small avatars are shown.
                currentViewHolder.updateAvatarVisibility(false)
                /**avatar*/
                val userAvatarSmall = LetterAvatar.createAvatar(currentViewHolder.itemView.context, activity.username, 70).bitmap
                // The small avatars use the item view's context, while the main avatar uses the
                // adapter's context.
                currentViewHolder.itemView.findViewById<ImageView>(R.id.ivUserAvatarSmall).setImageBitmap(userAvatarSmall)

                /**avatar*/
                val sharedAvatar = activity.shareDetail?.firstOrNull()?.let {
                    LetterAvatar.createAvatar(currentViewHolder.itemView.context, it, 70).bitmap
                }
                // Only the first shareDetail entry is drawn; if the list is null or empty,
                // sharedAvatar is null and the image is cleared.
                currentViewHolder.itemView.findViewById<ImageView>(R.id.ivSharedAvatar).setImageBitmap(sharedAvatar)
            } else {
                // Both the image and the visibility are reset on every bind, so a recycled share
                // row does not keep its small avatars.
                currentViewHolder.itemView.findViewById<ImageView>(R.id.ivAvatar).setImageBitmap(mainAvatar)
                currentViewHolder.updateAvatarVisibility(true)
            }
        }
    }
}
