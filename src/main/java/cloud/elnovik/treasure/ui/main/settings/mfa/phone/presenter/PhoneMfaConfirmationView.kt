/*
 * Screen callbacks the phone MFA presenter drives on top of BaseView; startResendTimer receives
 * the delay from retry-after or the SMS response.
 */
package cloud.elnovik.treasure.ui.main.settings.mfa.phone.presenter

import app.signin.presenter.BaseView

import cloud.elnovik.treasure.domain.model.settings.CountryModel

interface PhoneMfaConfirmationView : BaseView {
    fun showCountries(countries: Array<CountryModel>)
    fun showSignUpError()
    fun showCodeSent()
    fun showCodeEntry()
    fun showCodeInvalid()
    fun navigateNext()
    fun startResendTimer(retryAfter: Int)
}
