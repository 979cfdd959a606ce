/*
 * Presenter for the onboarding description screen, adding nothing to SignInPresenter.
 */
package app.onboarding.description

import app.signin.presenter.SignInPresenter

class DescriptionPresenter : SignInPresenter<DescriptionView>()
