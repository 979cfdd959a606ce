/*
 * The screen contract the splash presenter drives toward sign-in.
 */
package app.main.core.ui.splash

import app.signin.presenter.BaseView

interface SplashView : BaseView {
    fun navigateToAuth()
}
