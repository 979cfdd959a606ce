/*
 * Holds authenticator-app setup state: the account email and the TOTP secret that
 * SecretLoadCallback stores on success. The use case is built lazily by the factory object, and
 * destroy clears its disposables after the base teardown.
 */
package app.auth.mfa.authenticator

import app.auth.mfa2.MfaTotpUseCase
import app.signin.presenter.SignInPresenter
import app.task.error.MaybeErrorObserver
import app.user.mapping.InvitationRemoteSource
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaTotpResponseModel
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel

class AuthenticatorAppPresenter : SignInPresenter<AuthenticatorAppView>() {
  var email: String? = null
  /**
   * Reading this before onSuccess has assigned it throws UninitializedPropertyAccessException.
   */
  lateinit var secretKey: String

  val mfaTotpUseCase: MfaTotpUseCase by lazy(MfaTotpUseCaseFactoryLambda)

  override fun destroy() {
    super.destroy()
    // Reading the lazy property here creates the use case if nothing did before.
    mfaTotpUseCase.disposables.clear()
  }

  /**
   * Stores the TOTP secret key once it is loaded.
   */
  inner class SecretLoadCallback : MaybeErrorObserver<MfaTotpResponseModel>() {
    override fun onSuccess(result: MfaTotpResponseModel) {
      // Ends the progress that ShowErrorLambda started.
      runWhenViewAttached {
        view?.hideProgress()
      }
      secretKey = result.secret
    }

    override fun handleError(exception: BaseExceptionModel) {
      // An error leaves secretKey unassigned.
      handleError2(exception)
    }
  }

  internal object MfaTotpUseCaseFactoryLambda : Function0<MfaTotpUseCase> {
    override fun invoke(): MfaTotpUseCase = MfaTotpUseCase(InvitationRemoteSource(App.instance.dataManager))
  }
}
