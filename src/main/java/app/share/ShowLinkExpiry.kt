/*
 * Opens the expiry date picker, seeded with the presenter's current expiry calendar.
 */
package app.share

internal class ShowLinkExpiry(private val owner: PublicLinkPresenter) : (PublicShareView) -> Unit {
    override fun invoke(it: PublicShareView) {
        owner.view?.showExpireDatePicker(owner.expiryCalendar)
    }
}
