package auth.welcome

import app.auth.repository.AuthRepositoryImpl
import app.signin.presenter.SignInPresenter
import app.task.error.CompletableErrorObserver
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import app.auth.usecase.WelcomeUseCase

class WelcomePresenter : SignInPresenter<WelcomeView>() {

  /**
   * Built on first use because it needs App.instance to be ready.
   */
  val sendWelcomeDataUseCase by lazy {
    WelcomeUseCase(
        AuthRepositoryImpl(App.instance.dataManager)
    )
  }

  var isWelcomeSent = false
  var isRequestPending = false

  /**
   * A view that has already detached is skipped, so success then does nothing on screen.
   */
  inner class WelcomeObserver : CompletableErrorObserver() {
    override fun onComplete() {
      view?.hideLoading()
      view?.navigateToMain()
    }

    /**
     * Errors go to the presenter's handleError2 rather than to the view directly.
     */
    override fun handleError(exception: BaseExceptionModel) {
      this@WelcomePresenter.handleError2(exception)
    }

  }
}
