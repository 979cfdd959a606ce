package app.main.core.ui.splash

import app.signin.presenter.SignInPresenter

class SplashPresenter : SignInPresenter<SplashView>() {

    /**
     * Leaves the splash screen for sign-in, at once or as soon as the view attaches.
     */
    fun navigateToAuth() {
        runWhenViewAttached { it.navigateToAuth() }
    }
}
