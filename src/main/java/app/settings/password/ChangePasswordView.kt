/*
 * View contract for the change-password screen: loading state, per-field errors, the submit toggle
 * and success.
 */
package app.settings.password

import androidx.annotation.StringRes
import app.signin.presenter.BaseView

interface ChangePasswordView : BaseView {

    override fun hideLoading()

    override fun showLoading()

    /**
     * The watchers pass null to clear a field's error.
     */
    fun showOldPasswordError(@StringRes res: Int?)

    fun showNewPasswordError(@StringRes res: Int?)

    fun showConfirmPasswordError(@StringRes res: Int?)

    fun setSubmitEnabled(isEnabled: Boolean)

    fun showPasswordUpdated()

}
