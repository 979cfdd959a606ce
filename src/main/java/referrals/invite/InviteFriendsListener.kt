/*
 * Lets a parent fragment react when the invite dialog has closed.
 */
package referrals.invite

interface InviteFriendsListener {
    fun onInviteFriendsFinished()
}
