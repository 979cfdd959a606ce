/*
 * Extends BaseView with the navigation callback that WelcomePresenter's observer calls on
 * completion.
 */
package auth.welcome

import app.signin.presenter.BaseView

interface WelcomeView : BaseView {
  fun navigateToMain()
}
