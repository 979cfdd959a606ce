/*
 * Hides the loading indicator on the presenter's current view, if one is attached; the view passed
 * in is not used.
 */
package app.browser.fileinfo

class DismissLoadingAction(
  private val presenter: FileDetailsInfoPresenter
) : (FileDetailsInfoView) -> Unit {

  override fun invoke(it: FileDetailsInfoView) {
    presenter.view?.hideLoading()
  }
}
