package cloud.elnovik.treasure.ui.main.settings.mfa.phone.presenter

import cloud.elnovik.treasure.domain.model.settings.CountryModel

/**
 * Fills the country spinner once the countries are read.
 */
class CountriesLoadedAction(private val presenter: PhoneMfaConfirmationPresenter, private val countries: Array<CountryModel>) : (PhoneMfaConfirmationView) -> Unit {
    override fun invoke(view: PhoneMfaConfirmationView) {
        presenter.view?.showCountries(countries)
    }
}
