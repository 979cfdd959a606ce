package app.ui.auth.confirmation.actions

import app.auth.mfa2.MfaAuthorizeUseCase
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaAuthorizeModel
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType
import java.util.Locale

class MfaAuthorizeAction(
    private val mfaType: MfaType,
    private val presenter: AuthConfirmationPresenter,
    private val code: String,
    private val secureBackup: Boolean
) : (AuthConfirmationView) -> Unit {
    override fun invoke(view: AuthConfirmationView) {
        // An empty code is rejected on the spot with an error, and no request is sent.
        if (code.isEmpty()) {
            presenter.view?.showErrorCode(R.string.enter_code)
        } else {
            presenter.view?.hideLoading()

            // The type's name is sent in lower case, using the root locale.
            val mfaModel = MfaAuthorizeModel(mfaType = mfaType.name.lowercase(Locale.ROOT), code = code)
            // The result goes to a new SignInObserver of the presenter; secureBackup (the remember-this-device
            // box) is passed through unchanged.
            presenter.mfaAuthorizeUseCase.execute(
                presenter.SignInObserver(),
                MfaAuthorizeUseCase.Params(model = mfaModel, isRememberMe = secureBackup)
            )
        }
    }
}
