/*
 * Maps sign-up failures for onErrorResumeNext. An HttpExceptionModel is wrapped with the SIGN_UP
 * request type and given title and message resources by its HTTP code. Every other throwable is
 * re-emitted as the Single's error untouched.
 */
package app.auth.usecase

import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.HttpRequestType
import cloud.elnovik.treasure.domain.model.error.http.HttpExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.HttpWrappedExceptionModel
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.concurrent.Callable

class SignUpErrorMapper: Function<Throwable, Single<Nothing>> {
    override fun apply(t: Throwable): Single<Nothing> {
        val throwable = t
        if (throwable is HttpExceptionModel) {
            val wrappedThrowable = HttpWrappedExceptionModel(throwable, HttpRequestType.SIGN_UP)
            // A 409 means the chosen username is taken and asks for another one; every other code,
            // for example 400 or 500, gets the generic server-error pair.
            when(throwable.errorCode){
                409 ->
                    wrappedThrowable.setResourceId(R.string.username_taken, R.string.try_another_username, throwable.errorCode)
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
        val instance: SignUpErrorMapper = SignUpErrorMapper()
    }
}
