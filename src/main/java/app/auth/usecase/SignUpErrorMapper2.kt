/*
 * Maps sign-up errors for onErrorResumeNext. An HttpExceptionModel is wrapped as a SIGN_UP
 * HttpWrappedExceptionModel with a pair of string resources plus its code, while any other
 * Throwable passes through unchanged.
 */
package app.auth.usecase

import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.HttpRequestType
import cloud.elnovik.treasure.domain.model.error.http.HttpExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.HttpWrappedExceptionModel
import io.reactivex.Single
import io.reactivex.functions.Function
import java.net.HttpURLConnection

object SignUpErrorMapper2 : Function<Throwable, Single<Nothing>> {
  override fun apply(httpError: Throwable): Single<Nothing> {
    if (httpError !is HttpExceptionModel) return Single.error(httpError)
    val errorResponseModel =
      HttpWrappedExceptionModel(httpError, HttpRequestType.SIGN_UP)
    // A 409 conflict gives the username_taken pair; any other code, say 500, gives the
    // server_error pair.
    when (httpError.errorCode) {
      HttpURLConnection.HTTP_CONFLICT -> {
        errorResponseModel.setResourceId(
          R.string.username_taken,
          R.string.try_another_username,
          httpError.errorCode
        )
      }
      else -> {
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
