/*
 * Holds the verification flow's email and MFA type, which starts as MfaType.NONE until set.
 */
package app.auth.mfa.verification

import app.signin.presenter.SignInPresenter
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType

class TwoFactorVerificationPresenter : SignInPresenter<TwoFactorVerificationView>() {
    var email: String? = null
    var mfaType: MfaType = MfaType.NONE
}
