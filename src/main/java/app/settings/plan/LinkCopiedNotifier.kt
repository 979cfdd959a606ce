/*
 * Function object that shows the link-copied message on the presenter's attached view, if any.
 */
package app.settings.plan

import cloud.elnovik.treasure.R

class LinkCopiedNotifier(val presenter: ReferralPlanPresenter) : (ReferralView) -> Unit {
  override fun invoke(view: ReferralView) {
    presenter.view?.showMessage(R.string.link_has_been_copied)
  }
}
