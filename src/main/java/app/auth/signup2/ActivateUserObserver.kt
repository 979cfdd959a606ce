/*
 * Last step of sign-up: when activation succeeds it passes true with no error to the callback held
 * by the RegistrationObserver that started it, and on failure it passes false with the error.
 */
package app.auth.signup2

import app.task.error.MaybeErrorObserver
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.user.UserModel

class ActivateUserObserver(
    private val registrationObserver: RegistrationObserver
): MaybeErrorObserver<Any>() {
    override fun onSuccess(t: Any) {
        val response = t as UserModel

        registrationObserver.callback.invoke(true, null)
    }

    override fun handleError(e: BaseExceptionModel) {
        registrationObserver.callback.invoke(false, e)
    }

}
