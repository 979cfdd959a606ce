/*
 * Second sign-up step: once the subscription is saved, it fetches the user with token info from
 * the app's data manager. It then hands the same username, password, email, recovery words and
 * callback to RegistrationObserver.
 */
package app.auth.signup2

import app.task.error.MaybeErrorObserver
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.subscription.SubscriptionResponseModel
import app.auth.usecase.GetUserByTokenUseCase

class SubscriptionObserver(
    private val flow: RegistrationFlow,
    private val username: String,
    private val password: String,
    private val email: String?,
    val callback: (success: Boolean, error: BaseExceptionModel?) -> Unit,
    private val recoveryWords: ArrayList<String>
) : MaybeErrorObserver<Any>() {


    override fun onSuccess(t: Any) {
        val response = t as SubscriptionResponseModel

        // Token info is read from the data manager when this step runs, after the subscription has
        // been saved.
        flow.registerUseCase.execute(
            RegistrationObserver(
                flow,
                username,
                password,
                email,
                callback,
                recoveryWords
            ),
            GetUserByTokenUseCase.Params(
                App.instance.dataManager.getTokenInfo()
            )
        )
    }

    /**
     * On failure, no user fetch is started and the error goes straight to the callback.
     */
    override fun handleError(e: BaseExceptionModel) {
        callback.invoke(false, e)
    }

}
