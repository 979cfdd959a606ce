/*
 * View contract for MFA: submitting a code with credentials, and a sign-in click.
 */
package app.auth.mfa

import app.signin.presenter.BaseView
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType

interface MfaView : BaseView {
    fun submitMfa(username: String, password: String, mfaType: MfaType, code: String?)
    fun onSignInClicked()
}
