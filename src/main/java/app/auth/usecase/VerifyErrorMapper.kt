/*
 * Maps verify errors for onErrorResumeNext. Each HttpExceptionModel becomes a VERIFY
 * HttpWrappedExceptionModel carrying a string resource pair and its code, and any other Throwable
 * is re-emitted as it is.
 */
package app.auth.usecase

import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.HttpRequestType
import cloud.elnovik.treasure.domain.model.error.http.HttpExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.HttpWrappedExceptionModel
import io.reactivex.Single
import io.reactivex.functions.Function
import java.net.HttpURLConnection

object VerifyErrorMapper : Function<Throwable, Single<Nothing>> {
  override fun apply(httpError: Throwable): Single<Nothing> {
    if (httpError !is HttpExceptionModel) return Single.error(httpError)
    val errorResponseModel =
      HttpWrappedExceptionModel(httpError, HttpRequestType.VERIFY)
    when (httpError.errorCode) {
      // 400 and 401 give the invalid_code and entered_invalid_code pair.
      HttpURLConnection.HTTP_UNAUTHORIZED, HttpURLConnection.HTTP_BAD_REQUEST -> {
        errorResponseModel.setResourceId(
          R.string.invalid_code,
          R.string.entered_invalid_code,
          httpError.errorCode
        )
      }
      // 422 keeps invalid_code but with the entered_invalid_code_multiple_times text.
      422 -> {
        errorResponseModel.setResourceId(
          R.string.invalid_code,
          R.string.entered_invalid_code_multiple_times,
          httpError.errorCode
        )
      }
      // 500 maps to the same pair as 400 and 401, not to server_error.
      HttpURLConnection.HTTP_INTERNAL_ERROR -> {
        errorResponseModel.setResourceId(
          R.string.invalid_code,
          R.string.entered_invalid_code,
          httpError.errorCode
        )
      }
      // 429 gives many_failed_attempts with the interval text.
      429 -> {
        errorResponseModel.setResourceId(
          R.string.many_failed_attempts,
          R.string.entered_invalid_code_multiple_times_interval,
          httpError.errorCode
        )
      }
      else -> {
        // Any other code, for example 403, falls back to server_error.
        errorResponseModel.setResourceId(
          R.string.server_error,
          R.string.unexpected_server_error,
          httpError.errorCode
        )
      }
    }

    return Single.error(errorResponseModel)
  }
}
