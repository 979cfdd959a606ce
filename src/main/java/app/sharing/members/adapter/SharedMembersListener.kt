/*
 * Receives row removals and requests to open the expiry date picker.
 */
package app.sharing.members.adapter

interface SharedMembersListener {
    fun onMemberRemoved(position: Int)
    fun showExpireDatePicker(position: Int, day: Int?, month: Int?, year: Int?)
}
