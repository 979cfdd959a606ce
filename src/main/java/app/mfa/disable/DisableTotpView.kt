/*
 * Contract that the disable-MFA screen implements on top of BaseView.
 */
package app.mfa.disable

import app.signin.presenter.BaseView

interface DisableTotpView : BaseView {

  override fun showLoading()
  fun showCodeError()
  fun setDisableEnabled(enabled: Boolean)
  fun clearInput()
}
