/*
 * Fills the presenter's current view with the plan's name, description, usage percentage, used and
 * total storage, and marketing capacity when present; the view argument is not used.
 */
package app.ui.storage.settings

import cloud.elnovik.treasure.domain.model.settings.TreasurePlanModel

class PlanSummaryAction(
  private val presenter: StorageSettingsPresenter,
  private val plan: TreasurePlanModel,
  private val storageText: String?
): (StorageSettingsView) -> Unit {
  override fun invoke(view: StorageSettingsView) {
    presenter.view?.setPlanName(plan.treasurePlan.name)
    presenter.view?.setPlanDescription(plan.treasurePlan.description)
    // Rounds to the nearest whole number, halves to even: 125 used of 1000 total gives 12.5, which
    // is shown as 12.
    val usagePercent = Math.rint((plan.usage.storage * 100).toDouble() / plan.total.storage).toInt()
    presenter.view?.setUsagePercent(usagePercent)
    presenter.view?.setUsedStorage(plan.usage.storageFormatted)
    plan.totalMarketingCapacity?.storageFormatted?.let { presenter.view?.setMarketingCapacity(it) }
    presenter.view?.setTotalStorage(storageText)
  }
}
