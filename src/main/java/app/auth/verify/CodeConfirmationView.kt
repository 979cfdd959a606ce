/*
 * Presenter-to-view calls beyond BaseView: sign-up and server errors, welcome screen, code text
 * and resend countdown.
 */
package app.auth.verify

import app.signin.presenter.BaseView

interface CodeConfirmationView : BaseView {

    fun showSignUpError(username: String, password: String, name: String?, signUpToken: String)

    fun showServerError()

    fun openWelcomeScreen()

    fun setCodeText(formattedCode: String)

    fun showResendCountdown(duration: Int)
}
