/*
 * Callback contract through which a member row reports remove or expiry-date taps.
 */
package app.sharing.members.adapter

interface MemberClickListener {
    fun onRemoveClick(position: Int)
    fun onExpireClick(position: Int)
}
