/*
 * Passes the presenter's expiry calendar, possibly null, to the presenter's view.
 */
package app.share

class ShowExpiryAction(private val presenter: ShareWithPresenter): (ShareView)-> Unit {
    override fun invoke(it: ShareView) {
        this.presenter.view?.setExpiryDate2(this.presenter.expiryCalendar)
    }
}
