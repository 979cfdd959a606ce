/*
 * Maps failures of verifying the MFA code into an error Single. HTTP errors are wrapped, tagged as
 * a verify request, and given title and message resources chosen by status; other throwables pass
 * through unchanged.
 */
package app.auth.mfa2

import cloud.elnovik.treasure.domain.model.HttpRequestType
import cloud.elnovik.treasure.domain.model.error.http.HttpExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.HttpWrappedExceptionModel
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.single.SingleError

/**
 * Turns HTTP errors of the MFA verification into wrapped errors carrying user-facing messages.
 */
class MfaVerifyErrorMapper<T, R> : Function<Throwable, Any> {
  companion object {
    @JvmField
    val instance = MfaVerifyErrorMapper<Any?, Any?>()

    // Typed access to the shared instance
    @Suppress("UNCHECKED_CAST")
    fun <T, R> instance(): Function<T, R> {
      return instance as Function<T, R>
    }
  }

  override fun apply(t: Throwable): Any {
    return if (t is HttpExceptionModel) {
      @Suppress("CAST_NEVER_SUCCEEDS") val error = t as HttpExceptionModel?
      val wrapper = HttpWrappedExceptionModel(error!!, HttpRequestType.VERIFY)
      // 424 selects the invalid-verification-code messages and 429 the resend-code messages; any
      // other status, 403 and 422 included, gets the generic server error.
      when (error.errorCode) {
        424 -> wrapper.setResourceId(cloud.elnovik.treasure.R.string.error,
          cloud.elnovik.treasure.R.string.invalid_verification_code, error.errorCode)
        429 -> wrapper.setResourceId(cloud.elnovik.treasure.R.string.resend_code,
          cloud.elnovik.treasure.R.string.try_again_verification_resend_interval, error.errorCode)
        else -> wrapper.setResourceId(cloud.elnovik.treasure.R.string.server_error,
          cloud.elnovik.treasure.R.string.unexpected_server_error, error.errorCode)
      }
      // The wrapper, which holds the original HttpExceptionModel, is what subscribers receive as
      // the error.
      SingleError<Any>(Functions.justCallable(wrapper))
    } else SingleError<Any>(Functions.justCallable(t))
  }
}
