/*
 * Lets a parent fragment hear about member removals and changed expiry timestamps.
 */
package app.sharing.members.dialog

interface MemberDialogListener {
    fun onMemberRemoveRequested(adapterPosition: Int, mail: String)
    fun onExpiryUpdated(expiryDate: String, position: Int)
}
