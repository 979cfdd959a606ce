/*
 * Display contract for the storage settings screen, called by the action objects; hideLoading
 * comes from BaseView.
 */
package app.ui.storage.settings

import app.signin.presenter.BaseView
import cloud.elnovik.treasure.domain.model.settings.MarketingPromotionModel

interface StorageSettingsView: BaseView {
  fun setPlanName(name: String?)
  fun setPlanDescription(description: String?)
  fun setUsagePercent(percent: Int)
  fun setUsedStorage(formatted: String?)
  /**
   * Unlike the other setters it takes non-null text, because PlanSummaryAction calls it only when
   * a formatted value exists.
   */
  fun setMarketingCapacity(marketingCapacity: String)
  fun setTotalStorage(formatted: String?)
  fun showPlanError()
  fun showPromotionsError()
  fun hidePromotions()
  fun showMarketingPromotions(promotions: List<MarketingPromotionModel>)
  fun showStorageGridLoading()
  fun showStorageGridDisabled()
  fun showStorageGridError()
}
