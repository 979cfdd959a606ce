/*
 * Opens the file action dialog for the presenter's treasure file; it is skipped when either that
 * file or the view is null.
 */
package app.browser.fileinfo

class ShowFileItemAction(
  private val presenter: FileDetailsInfoPresenter
) : (FileDetailsInfoView) -> Unit {

  override fun invoke(it: FileDetailsInfoView) {
    presenter.treasureFileItem?.let {
      presenter.view?.showFileActionDialog(it)
    }
  }
}
