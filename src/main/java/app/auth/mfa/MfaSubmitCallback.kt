/*
 * Holds credentials, MFA type and a nullable code, and passes them to submitMfa on the presenter's
 * view when invoked, skipping a null view.
 */
package app.auth.mfa

import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType

class MfaSubmitCallback(
    private val presenter: MfaPresenter,
    private val username: String,
    private val password: String,
    private val mfaType: MfaType,
    private val code: String?,
) : (MfaView) -> Unit {
    override fun invoke(view: MfaView) {
        presenter.view?.submitMfa(username, password, mfaType, code)
    }
}
