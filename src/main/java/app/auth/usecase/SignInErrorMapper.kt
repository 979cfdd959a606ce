/*
 * Maps sign-in failures for onErrorResumeNext. An HttpExceptionModel becomes an
 * HttpWrappedExceptionModel tagged SIGN_IN, with title and message resources picked from its HTTP
 * code. Any other throwable fails the Single unchanged. The mapper keeps no state, so the single
 * companion instance can serve every chain.
 */
package app.auth.usecase

import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.HttpRequestType
import cloud.elnovik.treasure.domain.model.error.http.HttpExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.HttpWrappedExceptionModel
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.concurrent.Callable

class SignInErrorMapper: Function<Throwable, Single<Nothing>> {
    override fun apply(t: Throwable): Single<Nothing> {
        val throwable = t
        if (throwable is HttpExceptionModel) {
            val wrappedThrowable = HttpWrappedExceptionModel(
                throwable,
                HttpRequestType.SIGN_IN
            )
            // A 403 points the user at finishing registration, and a 404 at checking the username
            // and password. A 429 asks the user to wait after too many failed attempts. Any other
            // code, such as 500, falls back to the generic server-error pair. The original code is
            // passed to setResourceId in every case.
            when (throwable.errorCode) {
                403 ->
                    wrappedThrowable.setResourceId(
                        R.string.unauthenticated_message_error,
                        R.string.complete_full_registration,
                        throwable.errorCode
                    )
                404 ->
                    wrappedThrowable.setResourceId(
                        R.string.unauthenticated_message_error,
                        R.string.check_username_password,
                        throwable.errorCode
                    )
                429 ->
                    wrappedThrowable.setResourceId(
                        R.string.many_failed_attempts,
                        R.string.try_again_interval,
                        throwable.errorCode
                    )
                else ->
                    wrappedThrowable.setResourceId(
                        R.string.server_error,
                        R.string.unexpected_server_error,
                        throwable.errorCode
                    )
            }
            // The Callable hands each subscriber the same prepared wrapper.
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
        val instance: SignInErrorMapper = SignInErrorMapper()
    }
}
