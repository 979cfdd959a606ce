/*
 * Maps failures of requesting the MFA SMS into an error Single. HTTP errors become a wrapper
 * tagged as a sign-up request, with string resources picked by status code; other throwables are
 * re-emitted unchanged.
 */
package app.auth.mfa2

import cloud.elnovik.treasure.domain.model.HttpRequestType
import cloud.elnovik.treasure.domain.model.error.http.HttpExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.HttpWrappedExceptionModel
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.single.SingleError

/**
 * Turns HTTP errors of sending the MFA code into wrapped errors carrying user-facing messages.
 */
class MfaSendErrorMapper<T, R> : Function<Throwable, Any> {
  companion object {
    @JvmField
    val instance = MfaSendErrorMapper<Any?, Any?>()

    // Typed access to the shared instance
    @Suppress("UNCHECKED_CAST")
    fun <T, R> instance(): Function<T, R> {
      return instance as Function<T, R>
    }
  }

  override fun apply(t: Throwable): Any {
    return if (t is HttpExceptionModel) {
      @Suppress("CAST_NEVER_SUCCEEDS") val error = t as HttpExceptionModel?
      val wrapper = HttpWrappedExceptionModel(error!!, HttpRequestType.SIGN_UP)
      // Only 429 gets the resend-code messages; every other status, including other 4xx codes,
      // falls through to the generic server-error messages.
      if (error.errorCode == 429) {
        wrapper.setResourceId(cloud.elnovik.treasure.R.string.resend_code,
          cloud.elnovik.treasure.R.string.try_again_verification_resend_interval, error.errorCode)
      } else {
        wrapper.setResourceId(cloud.elnovik.treasure.R.string.server_error,
          cloud.elnovik.treasure.R.string.unexpected_server_error, error.errorCode)
      }
      // The result is returned as Any so one Function type can serve onErrorResumeNext on a Single
      // of any element type.
      SingleError<Any>(Functions.justCallable(wrapper))
    } else SingleError<Any>(Functions.justCallable(t))
  }
}
