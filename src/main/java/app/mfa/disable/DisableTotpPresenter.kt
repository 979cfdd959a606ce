/*
 * Drives the disable-MFA screen. sendSmsCode shows progress, clears the input and requests an SMS.
 * A verification result that reaches Listener either reports failure or, when true, starts the
 * disable call. Observer callbacks reach the view only through runWhenViewAttached. destroy clears
 * the disposables of all three lazily built use cases.
 */
package app.mfa.disable

import app.auth.mfa2.DisableMfaUseCase
import app.auth.mfa2.MfaSendUseCase
import app.auth.mfa2.MfaVerifyUseCase
import app.signin.presenter.SignInPresenter
import app.task.error.CompletableErrorObserver
import app.task.error.MaybeErrorObserver
import app.user.mapping.InvitationRemoteSource
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.auth.mfa.MfaSmsResponse
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import unnamed.VerificationFailureAction

class DisableTotpPresenter : SignInPresenter<DisableTotpView>() {

  /**
   * Must be assigned before it is read; an earlier read throws
   * UninitializedPropertyAccessException.
   */
  lateinit var type: MfaType
  private val mfaSendUseCase: MfaSendUseCase by lazy {
    MfaSendUseCase(InvitationRemoteSource(App.instance.dataManager))
  }
  val verifyUseCase: MfaVerifyUseCase by lazy {
    MfaVerifyUseCase(InvitationRemoteSource(App.instance.dataManager))
  }
  private val disableMfaUseCase: DisableMfaUseCase by lazy {
    DisableMfaUseCase(InvitationRemoteSource(App.instance.dataManager))
  }

  override fun destroy() {
    super.destroy()
    // Reading each lazy use case here builds it, even if it was never used.
    mfaSendUseCase.disposables.clear()
    verifyUseCase.disposables.clear()
    disableMfaUseCase.disposables.clear()
  }

  internal inner class SmsSentObserver : MaybeErrorObserver<MfaSmsResponse>() {
    val presenter: DisableTotpPresenter
      get() = this@DisableTotpPresenter

    override fun onSuccess(result: MfaSmsResponse) {
      runWhenViewAttached(SmsSentAction(this))
    }

    override fun onError(exception: BaseExceptionModel) {
      handleError2(exception)
    }
  }

  inner class Listener : MaybeErrorObserver<Boolean>() {
    val presenter: DisableTotpPresenter
      get() = this@DisableTotpPresenter

    override fun onSuccess(result: Boolean) {
      // Action 0 is posted for every result before the branch; action 1 is posted as well only
      // when the result is false.
      runWhenViewAttached(VerificationFailureAction(0, this))
      if (result) {
        // On a true result, progress is shown and the disable request starts; SendCodeObserver
        // hides progress when that request completes.
        runWhenViewAttached(NavigateBackAction(this@DisableTotpPresenter))
        disableMfaUseCase.execute(SendCodeObserver(), null)
      } else {
        runWhenViewAttached(VerificationFailureAction(1, this))
      }
    }

    override fun onError(exception: BaseExceptionModel) {
      handleError2(exception)
    }
  }

  internal inner class SendCodeObserver : CompletableErrorObserver() {
    override fun onComplete() {
      runWhenViewAttached {
        view?.hideProgress()
        view?.showCodeError()
      }
    }

    override fun onError(exception: BaseExceptionModel) {
      handleError2(exception)
    }
  }

  fun sendSmsCode() {
    runWhenViewAttached {
      view?.showProgress()
      view?.clearInput()
    }

    mfaSendUseCase.execute(SmsSentObserver(), null)
  }
}
