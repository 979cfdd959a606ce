/*
 * Asks the presenter's current view, if any, to reveal the key.
 */
package app.settings.mfakey

class KeyRevealAction(val presenter: MfaKeyPresenter) : (MfaKeyView) -> Unit {
    override fun invoke(view: MfaKeyView) {
        presenter.view?.apply {
            revealKey()
        }
    }

}
