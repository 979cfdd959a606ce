/*
 * Fills the file details screen from the presenter's state. The base file model supplies the icon,
 * name, type and size, and the optional treasure file model adds shared members and link
 * visibility. The passed view is ignored, and nothing runs without presenter.view.
 */
package app.browser.fileinfo

class ShowFileInfoAction(
  private val presenter: FileDetailsInfoPresenter
) : (FileDetailsInfoView) -> Unit {

  override fun invoke(it: FileDetailsInfoView) {
    presenter.view?.let { view ->
      presenter.baseFileItemModel.let {
        view.showDefaultIcon(it.imageRes)

        // Only the part before the first dot is shown, so "archive.tar.gz" becomes "archive"; a
        // name with no dot is shown whole.
        if (it.name.contains(".")) {
          view.showFileName(it.name.substring(0, it.name.indexOf(".")))
        } else {
          view.showFileName(it.name)
        }

        view.showFileType(it.ext)
        view.showFileSize(it.sizeFormatted)
      }

      // Without a treasure file model, the shared members and get-link visibility are left as they
      // were.
      presenter.treasureFileItem?.let {
        view.showSharedMembers(it.sharedWith)
        view.setGetLinkVisible(it.publicShare.enabled)
      }
    }
  }
}
