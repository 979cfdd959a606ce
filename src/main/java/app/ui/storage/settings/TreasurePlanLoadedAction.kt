/*
 * Action that hides loading on the view it is given, not on the presenter's view.
 */
package app.ui.storage.settings

class TreasurePlanLoadedAction(
  private val observer: StorageSettingsPresenter.TreasurePlanObserver
): (StorageSettingsView) -> Unit {
  override fun invoke(view: StorageSettingsView) {
    view.hideLoading()
  }
}
