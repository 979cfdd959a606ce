/*
 * Handles MFA code verification. A Boolean result that reaches Listener either reports a rejected
 * code or, when true, shows progress and runs the get-user use case. After that, UserObserver
 * hides progress and shows the verify form. Errors from both calls go to handleError2, and destroy
 * clears the disposables of both lazily built use cases.
 */
package app.mfa.verify

import app.auth.mfa2.MfaVerifyUseCase
import app.auth.usecase.GetUserUseCase
import app.signin.presenter.SignInPresenter
import app.task.error.MaybeErrorObserver
import app.user.mapping.InvitationRemoteSource
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.user.UserModel
import unnamed.VerificationErrorAction

class MfaVerifyPresenter : SignInPresenter<VerifyView>() {

  val verifyUseCase: MfaVerifyUseCase by lazy {
    MfaVerifyUseCase(InvitationRemoteSource(App.instance.dataManager))
  }

  private val getUserUseCase: GetUserUseCase by lazy {
    GetUserUseCase(InvitationRemoteSource(App.instance.dataManager))
  }

  override fun destroy() {
    super.destroy()
    // Reading these lazy use cases here builds them, even if they were never used.
    verifyUseCase.disposables.clear()
    getUserUseCase.disposables.clear()
  }

  inner class Listener : MaybeErrorObserver<Boolean>() {
    val presenter: MfaVerifyPresenter
      get() = this@MfaVerifyPresenter

    override fun onSuccess(result: Boolean) {
      // Action 0 is posted for every result before the branch; action 1 follows only for a false
      // result.
      runWhenViewAttached(VerificationErrorAction(0, this))
      if (result) {
        runWhenViewAttached(NavigateBackAction(this@MfaVerifyPresenter))
        getUserUseCase.execute(UserObserver(), null)
      } else {
        runWhenViewAttached(VerificationErrorAction(1, this))
      }
    }

    override fun onError(exception: BaseExceptionModel) {
      handleError2(exception)
    }
  }

  internal inner class UserObserver : MaybeErrorObserver<UserModel>() {
    val presenter: MfaVerifyPresenter
      get() = this@MfaVerifyPresenter

    override fun onSuccess(result: UserModel) {
      runWhenViewAttached(ShowVerifiedAction(this))
    }

    override fun onError(exception: BaseExceptionModel) {
      handleError2(exception)
    }
  }
}
