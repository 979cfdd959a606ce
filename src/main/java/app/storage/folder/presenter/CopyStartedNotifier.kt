/*
 * Runs from CopyStartedDelayAction's main-thread handler and shows the copy-started string through
 * the presenter's view, if that view is a BaseView.
 */
package app.storage.folder.presenter

import app.signin.presenter.BaseView
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R

class CopyStartedNotifier(
    private val delay: CopyStartedDelayAction,
) : Runnable {
    override fun run() {
        (delay.presenter.view as? BaseView)?.showMessage(  App.instance.resources.getString(  R.string.copy_files_started ))
    }
}
