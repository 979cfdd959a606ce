/*
 * Converts a failure of the MFA authorization call into an error Single, so the request can resume
 * through onErrorResumeNext while still failing. HTTP errors are wrapped, tagged as an MFA-code
 * request, and given title and message string resources chosen by their status code.
 */
package app.auth.mfa2

import cloud.elnovik.treasure.domain.model.HttpRequestType
import cloud.elnovik.treasure.domain.model.error.http.HttpExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.HttpWrappedExceptionModel
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.single.SingleError

/**
 * Turns HTTP errors of the MFA authorization into wrapped errors carrying user-facing messages.
 */
class MfaAuthErrorMapper<T, R> : Function<Throwable, Any> {
  /**
   * One stateless instance is shared by all callers, since apply never uses T or R.
   */
  companion object {
    @JvmField
    val instance = MfaAuthErrorMapper<Any?, Any?>()

    // Typed access to the shared instance
    @Suppress("UNCHECKED_CAST")
    fun <T, R> instance(): Function<T, R> {
      // The cast only changes the generic types, so the same object fits any Single's
      // onErrorResumeNext.
      return instance as Function<T, R>
    }
  }

  override fun apply(t: Throwable): Any {
    return if (t is HttpExceptionModel) {
      @Suppress("CAST_NEVER_SUCCEEDS") val httpExceptionModel = (t as HttpExceptionModel?)!!
      val error = HttpWrappedExceptionModel(httpExceptionModel, HttpRequestType.MFA_CODE)
      // 403 and 422 select the invalid-code messages, 429 selects the too-many-attempts messages,
      // and any other status gets the generic server error; the status code is stored alongside
      // them.
      when (httpExceptionModel.errorCode) {
        403, 422 -> error.setResourceId(
          cloud.elnovik.treasure.R.string.invalid_code,
          cloud.elnovik.treasure.R.string.entered_invalid_security_code,
          httpExceptionModel.errorCode
        )
        429 -> error.setResourceId(
          cloud.elnovik.treasure.R.string.many_failed_attempts,
          cloud.elnovik.treasure.R.string.try_again_mfa_interval,
          httpExceptionModel.errorCode
        )
        else -> error.setResourceId(cloud.elnovik.treasure.R.string.server_error,
          cloud.elnovik.treasure.R.string.unexpected_server_error, httpExceptionModel.errorCode)
      }
      // Both branches still emit an error, either the wrapper or the original non-HTTP throwable.
      SingleError<Any>(Functions.justCallable(error))
    } else SingleError<Any>(Functions.justCallable(t))
  }
}
