/*
 * Maps failures of sending the MFA SMS model into an error Completable, matching the Completable
 * stream in MfaSmsUseCase. HTTP errors are wrapped and tagged as a sign-up request.
 */
package app.auth.mfa2

import cloud.elnovik.treasure.domain.model.HttpRequestType
import cloud.elnovik.treasure.domain.model.error.http.HttpExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.HttpWrappedExceptionModel
import io.reactivex.functions.Function
import io.reactivex.internal.operators.completable.CompletableError

/**
 * Turns HTTP errors of the MFA SMS request into wrapped errors carrying user-facing messages.
 */
class MfaSmsErrorMapper<T, R> : Function<Throwable, Any> {
  companion object {
    @JvmField
    val instance = MfaSmsErrorMapper<Any?, Any?>()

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
      // 429 selects the resend-code messages; any other status gets the generic server-error
      // messages, with its code kept.
      if (error.errorCode == 429) {
        wrapper.setResourceId(cloud.elnovik.treasure.R.string.resend_code,
          cloud.elnovik.treasure.R.string.try_again_verification_resend_interval, error.errorCode)
      } else {
        wrapper.setResourceId(cloud.elnovik.treasure.R.string.server_error,
          cloud.elnovik.treasure.R.string.unexpected_server_error, error.errorCode)
      }
      // Unlike the Single-based mappers, this returns a CompletableError because it resumes a
      // Completable; non-HTTP errors are re-emitted as they are.
      CompletableError(wrapper)
    } else CompletableError(t)
  }
}
