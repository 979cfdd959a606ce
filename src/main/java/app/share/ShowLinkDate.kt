/*
 * Shows the chosen expiry date, and enables updating only when the presenter reports a password
 * set.
 */
package app.share

import java.util.Calendar

internal class ShowLinkDate(private val owner: PublicLinkPresenter, private val date: Calendar) :
    (PublicShareView) -> Unit {
    override fun invoke(it: PublicShareView) {
        owner.view?.setExpireDateHint(date)
        owner.view?.setUpdateEnabled(owner.isPasswordSet)
    }
}
