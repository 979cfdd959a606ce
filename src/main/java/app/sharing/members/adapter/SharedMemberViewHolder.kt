/*
 * Row holder for a shared member that forwards taps on its remove and expiry-date buttons to a
 * MemberClickListener, passing the row's current adapter position.
 */
package app.sharing.members.adapter

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import cloud.elnovik.treasure.R
import com.google.android.material.button.MaterialButton

class SharedMemberViewHolder(view: View, val listener: MemberClickListener?) :
    RecyclerView.ViewHolder(view), View.OnClickListener {
    init {
        with(view) {
            findViewById<MaterialButton>(R.id.bRemove).setOnClickListener(this@SharedMemberViewHolder)
        }

        with(itemView) {
            findViewById<Button>(R.id.bExpireDate).setOnClickListener(this@SharedMemberViewHolder)
        }
    }


    /**
     * Clicks are told apart by view id; other views are ignored, and with a null listener nothing
     * happens.
     */
    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.bRemove -> {
                // adapterPosition can be RecyclerView.NO_POSITION while the row is being laid out
                // or removed, so receivers must check it.
                listener?.onRemoveClick(adapterPosition)
            }

            R.id.bExpireDate -> {
                listener?.onExpireClick(adapterPosition)
            }
        }
    }
}
