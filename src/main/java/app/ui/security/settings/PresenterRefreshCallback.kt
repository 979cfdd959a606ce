/*
 * Applies a refresh result that pairs the secure-upload flag with an optional error to the
 * presenter's view.
 */
package app.ui.security.settings

import app.task.error.MaybeErrorObserver

class PresenterRefreshCallback(val presenter: SecuritySettingsPresenter) :
    MaybeErrorObserver<Pair<Boolean, Throwable?>>() {
    override fun onSuccess(result: Pair<Boolean, Throwable?>) {
        presenter.runWhenViewAttached(ShowErrorAction(this))
        presenter.runWhenViewAttached(ShowMkAvailableAction(this, result))

        // A success can still carry an error, which is reported after both view actions are handed
        // to runWhenViewAttached.
        result.second?.let { presenter.handleError(it) }
    }

}
