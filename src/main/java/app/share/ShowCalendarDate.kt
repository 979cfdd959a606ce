/*
 * Sets the given calendar as the start date on the presenter's view.
 */
package app.share

import java.util.Calendar

internal class ShowCalendarDate(private val owner: ShareWithPresenter, private val date: Calendar) :
    (ShareView) -> Unit {
    override fun invoke(it: ShareView) {
        owner.view?.setStartDate(date)
    }
}
