package unnamed

import app.mfa.disable.DisableTotpPresenter
import app.mfa.disable.DisableTotpView

/**
 * Before the code that turns two-factor off is checked: 0 (no code typed) asks for it, 1 shows
 * progress while the typed code goes to the server.
 */
class DisableCodeAction(private val caseId: Int, private val presenter: DisableTotpPresenter,
                        @Suppress("UNUSED_PARAMETER") code: String) : (DisableTotpView) -> Unit {
    override fun invoke(view: DisableTotpView) {
        if (caseId == 0) presenter.view?.showLoading() else presenter.view?.showProgress()
    }
}
