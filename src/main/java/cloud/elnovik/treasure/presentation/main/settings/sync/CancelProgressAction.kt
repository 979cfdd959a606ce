/*
 * Hides the progress indicator on the presenter's attached view, if any.
 */
package cloud.elnovik.treasure.presentation.main.settings.sync

class CancelProgressAction(private val presenter: SyncPresenter) : (SyncView) -> Unit{
    override fun invoke(view: SyncView) {
        presenter.view?.setProgressVisible(false)
    }

}
