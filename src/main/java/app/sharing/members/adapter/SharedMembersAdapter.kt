/*
 * Backs the shared-members list: it holds ShareWithModel rows, binds each one to a letter avatar,
 * an email and an expiry hint, and acts as the rows' click listener. Remove taps drop the row
 * locally and then notify the SharedMembersListener with the old position. Expiry taps work out a
 * starting date and ask that listener to open a picker. The members list is the only source of
 * positions, so outside code that changes it must also send the matching notify call.
 */
package app.sharing.members.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.media.LetterAvatar
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithModel
import com.google.android.material.textview.MaterialTextView
import java.text.SimpleDateFormat
import java.util.Calendar

class SharedMembersAdapter(val context: Context, val members: ArrayList<ShareWithModel> = ArrayList(),
                           val listener: SharedMembersListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), MemberClickListener {
    /**
     * Appends only members whose username is not already held; for example, with a and b held,
     * adding a and c inserts just c at position 2 and notifies range (2, 1).
     */
    fun addMembers(list: List<ShareWithModel>) {
        val size = members.size
        val toAdd = list.filter { !members.map { member -> member.username }.contains(it.username) }
        if (toAdd.isNotEmpty()) {
            members.addAll(toAdd)
            notifyItemRangeInserted(size, toAdd.size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SharedMemberViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_shared_members, parent, false), this)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as SharedMemberViewHolder

        val avatar = LetterAvatar.createAvatar(context,
            members[position].username, 80)

        val expiryDate = members[position].expiryDate
        var formattedDate: String? = null
        // Expiry strings are parsed with this pattern in the device's default time zone and shown
        // as MM/dd/yyyy; parse throws on text that does not match.
        var format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")

        if (!expiryDate.isNullOrEmpty()) {
            val dateTime = format.parse(expiryDate)
            formattedDate = SimpleDateFormat("MM/dd/yyyy").format(dateTime)
        }

        with(holder.itemView) {
            val tvEmail = findViewById<MaterialTextView>(R.id.tvEmail)
            val ivAvatar = findViewById<ImageView>(R.id.ivAvatar)

            tvEmail.text = members[position].username
            ivAvatar.setImageBitmap(avatar.bitmap)

            if (formattedDate != null) {
                val bExpireDate = findViewById<Button>(R.id.bExpireDate)
                bExpireDate.hint = formattedDate
            } else {
                findViewById<Button>(R.id.bExpireDate).setHint(R.string.lbl_no_expiry)
            }
        }
    }

    override fun getItemCount(): Int {
        return when {
            members.isEmpty() -> 0
            else -> members.size
        }
    }

    /**
     * Removal happens before the listener call, so the listener sees the list already shortened
     * and gets the removed row's old index.
     */
    override fun onRemoveClick(position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        members.removeAt(position)
        notifyItemRemoved(position)
        listener?.onMemberRemoved(position)
    }

    override fun onExpireClick(position: Int) {
        val member = members[position] ?: return
        val expiryDate = member.expiryDate
        val now = Calendar.getInstance()

        // With no stored expiry the picker starts on today; Calendar.MONTH is zero-based, so
        // January is sent as 0.
        if (!expiryDate.isNullOrEmpty()) {
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            val dateTime = format.parse(expiryDate)
            now.time = dateTime
        }

        val day = now.get(Calendar.DAY_OF_MONTH)
        val month = now.get(Calendar.MONTH)
        val year = now.get(Calendar.YEAR)

        listener?.showExpireDatePicker(position, day, month, year)
    }
}
