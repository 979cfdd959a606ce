/*
 * Screen contract the referral presenter drives: applied referrals, plan capacity, promotion
 * description and ceiling, a rounded percentage progress and the referral link.
 */
package app.settings.plan

import app.signin.presenter.BaseView
import cloud.elnovik.treasure.domain.model.settings.ReferralAppliedModel

interface ReferralView : BaseView {

  fun showReferrals(referrals: List<ReferralAppliedModel>)

  fun resetReferrals()

  fun showCapacity(capacity: String)

  fun showDescription(description: String)

  fun setProgress(progress: Int)

  fun showCeiling(ceiling: String)

  fun showLink(link: String?)
}
