/*
 * Action that asks the presenter's current view, if any, to show storage grid loading.
 */
package app.ui.storage.settings

class PromotionsLoadingAction(
  private val presenter: StorageSettingsPresenter
): (StorageSettingsView) -> Unit {
  override fun invoke(view: StorageSettingsView) {
    presenter.view?.showStorageGridLoading()
  }
}
