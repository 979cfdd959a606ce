package app.auth.usecase

import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.HttpRequestType
import cloud.elnovik.treasure.domain.model.error.http.HttpExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.HttpWrappedExceptionModel
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Maps failures of resending the verification code: 429 asks the user to wait before the next
 * code, other HTTP errors are server errors; non-HTTP errors pass through unchanged.
 */
class VerifyResendErrorMapper : Function<Throwable, Single<Nothing>> {
    override fun apply(t: Throwable): Single<Nothing> {
        if (t !is HttpExceptionModel) return Single.error(t)
        val wrapped = HttpWrappedExceptionModel(t, HttpRequestType.VERIFY)
        if (t.errorCode == 429) {
            wrapped.setResourceId(R.string.resend_code, R.string.try_again_verification_resend_interval, t.errorCode)
        } else {
            wrapped.setResourceId(R.string.server_error, R.string.unexpected_server_error, t.errorCode)
        }
        return Single.error(wrapped)
    }

    companion object {
        val instance: VerifyResendErrorMapper = VerifyResendErrorMapper()
    }
}
