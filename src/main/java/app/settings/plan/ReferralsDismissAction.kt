package app.settings.plan

/**
 * Hides the loading on the presenter's current view, and does nothing if no view is
 * attached.
 */
class ReferralsDismissAction(private val presenter: ReferralPlanPresenter) : Function1<ReferralView, Unit> {
   override fun invoke(view: ReferralView) {
      presenter.view?.hideLoading()
   }
}
