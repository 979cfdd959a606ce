/*
 * Callbacks SignUpViewModel uses to drive the sign-up screen: email error state, success, and
 * opening link pages.
 */
package app.ui.auth.signup

import app.signin.presenter.BaseView
import cloud.elnovik.treasure.domain.model.auth.UserStatus

interface SignUpView : BaseView {
    fun onSignUpSuccess(username: String, userStatus: UserStatus)

    fun showEmailError(show: Boolean, messageRes: Int)
    fun openTermsConditions()
    fun openPrivacyPolicy()
    fun openAboutUs()
}
