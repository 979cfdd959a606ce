/*
 * Action that asks the presenter's current view, if any, to show the storage grid as disabled.
 */
package app.ui.storage.settings

class StorageGridDisabledAction(
  private val presenter: StorageSettingsPresenter
): (StorageSettingsView) -> Unit {
  override fun invoke(view: StorageSettingsView) {
    presenter.view?.showStorageGridDisabled()
  }
}
