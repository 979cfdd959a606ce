/*
 * Contract the sign-up presenter drives: loading state, password match state, error messages,
 * field errors and navigation to code confirmation.
 */
package app.auth.signup

import androidx.annotation.StringRes
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.domain.model.auth.UserStatus

interface SignUpView : BaseView {

    fun setLoading(isVisible: Boolean)

    fun setPasswordsMatch(doMatch: Boolean)

    fun showNetworkError()

    /**
     * The presenter passes null here on each password edit and before each sign-up attempt.
     */
    fun showErrorMessage(@StringRes message: Int?)

    fun navigateToConfirm(
        username: String,
        name: String,
        password: String,
        userStatus: UserStatus,
        isBackup: Boolean,
        signUpToken: String
    )

    fun showFieldError(visible: Boolean, @StringRes message: Int)

}
