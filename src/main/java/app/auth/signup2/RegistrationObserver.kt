/*
 * Third sign-up step: after the user is fetched by token, it completes login with the stored
 * credentials, recovery words and the response's public key. It hands itself to
 * ActivateUserObserver so that observer can reach the callback.
 */
package app.auth.signup2

import app.task.error.MaybeErrorObserver
import cloud.elnovik.treasure.domain.model.auth.RegistrationResponseModel
import cloud.elnovik.treasure.domain.model.auth.security.SecurityUserModel
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import app.auth.usecase.CompleteLoginUseCase

/**
 * The callback is public so that ActivateUserObserver can report the outcome through it.
 */
class RegistrationObserver(
    private val flow: RegistrationFlow,
    private val username: String,
    private val password: String,
    private val email: String?,
    val callback: (success: Boolean, error: BaseExceptionModel?) -> Unit,
    private val recoveryWords: ArrayList<String>
) : MaybeErrorObserver<Any>() {


    override fun onSuccess(t: Any) {
        val response = t as RegistrationResponseModel

        flow.activateUserUseCase.execute(
            ActivateUserObserver(this),
            CompleteLoginUseCase.Params(
                SecurityUserModel(
                    username,
                    password,
                    true,
                    recoveryWords,
                    response.publicKey,
                    email
                )
            )
        )
    }

    /**
     * On failure, activation never starts and the error goes straight to the callback.
     */
    override fun handleError(e: BaseExceptionModel) {
        callback.invoke(false, e)
    }

}
