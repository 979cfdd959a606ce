/*
 * Function object that clears the referral list on the presenter's attached view.
 */
package app.settings.plan

class ReferralsResetAction(private val presenter: ReferralPlanPresenter) : (ReferralView) -> Unit {

  override fun invoke(view: ReferralView) {
    presenter.view?.resetReferrals()
  }
}
