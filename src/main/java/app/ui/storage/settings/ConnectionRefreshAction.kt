package app.ui.storage.settings

class ConnectionRefreshAction(
  private val presenter: StorageSettingsPresenter
): (StorageSettingsView) -> Unit {
  /**
   * Hides the loading on the presenter's current view, if attached.
   */
  override fun invoke(view: StorageSettingsView) {
    presenter.view?.hideLoading()
  }
}
