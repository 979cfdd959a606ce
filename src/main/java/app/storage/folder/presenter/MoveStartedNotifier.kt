/*
 * Runs from MoveStartedDelayAction's main-thread handler and shows the moving-started string
 * through the presenter's view, if that view is a BaseView.
 */
package app.storage.folder.presenter

import app.signin.presenter.BaseView
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R

class MoveStartedNotifier(
    private val delay: MoveStartedDelayAction,
) : Runnable {
    override fun run() {
        (delay.presenter.view as? BaseView)?.showMessage(App.instance.resources.getString(R.string.moving_files_started))
    }
}
