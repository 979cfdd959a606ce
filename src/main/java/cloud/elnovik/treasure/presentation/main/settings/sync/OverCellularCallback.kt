/*
 * Applies the loaded over-cellular flag, once a view is attached, to both the switch's enabled
 * state and the progress indicator's visibility.
 */
package cloud.elnovik.treasure.presentation.main.settings.sync

import app.task.error.MaybeErrorObserver

class OverCellularCallback(private val presenter: SyncPresenter) : MaybeErrorObserver<Any>() {
    override fun onSuccess(result: Any) {
        val overCellular = result as Boolean
        presenter.runWhenViewAttached {
            presenter.view?.setSwitchEnabled(overCellular)
            presenter.view?.setProgressVisible(overCellular)
        }
    }
}
