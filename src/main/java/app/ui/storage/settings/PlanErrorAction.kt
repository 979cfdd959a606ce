/*
 * Action that asks the presenter's current view, if any, to show the plan error.
 */
package app.ui.storage.settings

class PlanErrorAction(
  private val presenter: StorageSettingsPresenter
): (StorageSettingsView) -> Unit {
  override fun invoke(view: StorageSettingsView) {
    presenter.view?.showPlanError()
  }
}
