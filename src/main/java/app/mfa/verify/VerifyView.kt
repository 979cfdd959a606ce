/*
 * Screen contract for verification that adds the verify form and error messages to BaseView.
 */
package app.mfa.verify

import app.signin.presenter.BaseView

interface VerifyView : BaseView {

  fun showVerifyForm()
  override fun showLoading()
  fun showError(message: String)
}
