/*
 * Action holding a list of promotions, which it hands to the presenter's current view, if any, for
 * display.
 */
package app.ui.storage.settings

import cloud.elnovik.treasure.domain.model.settings.MarketingPromotionModel

class PromotionsLoadedAction(
  private val presenter: StorageSettingsPresenter,
  private val promotions: List<MarketingPromotionModel>
): (StorageSettingsView) -> Unit {
  override fun invoke(view: StorageSettingsView) {
    presenter.view?.showMarketingPromotions(promotions)
  }
}
