/*
 * Turns failures from the user-activation request into errors the UI can show. An
 * HttpExceptionModel is wrapped in an HttpWrappedExceptionModel tagged ACTIVATE_USER, and that
 * wrapper gets a title and message string resource chosen by the HTTP code. Any other throwable is
 * re-emitted unchanged. It is used with onErrorResumeNext, so both branches return a failed Single
 * and never a value.
 */
package app.auth.usecase

import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.HttpRequestType
import cloud.elnovik.treasure.domain.model.error.http.HttpExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.HttpWrappedExceptionModel
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.concurrent.Callable

class ActivateUserErrorMapper: Function<Throwable, Single<Nothing>> {
    override fun apply(t: Throwable): Single<Nothing> {
        val throwable = t
        if (throwable is HttpExceptionModel) {
            val wrappedThrowable = HttpWrappedExceptionModel(
                throwable,
                HttpRequestType.ACTIVATE_USER
            )
            // Only 409 gets its own pair, invalid_user with user_not_registered. 424, 500 and
            // every other code get server_error with unexpected_server_error, so a 404 ends up the
            // same as a 500.
            when(throwable.errorCode){
                409 -> wrappedThrowable.setResourceId(R.string.invalid_user, R.string.user_not_registered, throwable.errorCode)
                424 -> wrappedThrowable.setResourceId(R.string.server_error, R.string.unexpected_server_error, throwable.errorCode)
                500 ->
                    wrappedThrowable.setResourceId(R.string.server_error, R.string.unexpected_server_error, throwable.errorCode)
                else ->
                    wrappedThrowable.setResourceId(R.string.server_error, R.string.unexpected_server_error, throwable.errorCode)
            }
            return Single.error(Callable {
                wrappedThrowable
            })
        } else {
            return Single.error(Callable {
                throwable
            })
        }
    }
    companion object {
        val instance: ActivateUserErrorMapper = ActivateUserErrorMapper()
    }
}
