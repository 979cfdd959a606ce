/*
 * Turns an HTTP error wrapped in HttpWrappedExceptionModel into a dialog title and message built
 * from app string resources. A single lazily created instance reads Resources from the application
 * context once, at construction, so App.instance must exist before first use. resolve reads
 * rate-limit headers for 404, 422 and 429, starts from the exception's own title and description
 * resources, and for sign-in, sign-up, verification and password-reset requests appends a
 * remaining-attempts count or swaps in a wait-interval text formatted by BaseView.formatDuration.
 */
package app.media

import android.content.Context
import android.content.res.Resources
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.HttpRequestType
import cloud.elnovik.treasure.domain.model.error.http.HttpWrappedExceptionModel

class HttpExceptionMessageResolver {

    companion object {
        val instance: HttpExceptionMessageResolver by lazy { HttpExceptionMessageResolver() }
    }

    private val resources: Resources

    init {
        val context: Context = App.instance
        resources = context.resources
    }

    fun resolve(exception: HttpWrappedExceptionModel): HttpErrorDialogInfo {
        // Rate-limit headers are only read for these error codes
        val readsRateLimitHeaders = when (exception.errorCode) {
            404, 422, 429 -> true
            else -> false
        }
        // A missing header counts as 0, which turns off the matching branch below; a value that
        // isn't a plain integer makes toInt throw NumberFormatException.
        val requestRemainingHeaderValue: Int =
                if (readsRateLimitHeaders) (exception.getHeader("x-rate-limit-remaining") ?: "0").toInt() else 0
        val retryAfterHeaderValue: Int =
                if (readsRateLimitHeaders) (exception.getHeader("retry-after") ?: "0").toInt() else 0
        var errorMessage = ""
        var errorTitle = ""

        when (exception.errorCode) {
            404 -> {
                errorMessage = resources.getString(exception.errorDescResId)
                errorTitle = resources.getString(exception.errorTitleResId)
                if (exception.requestType == HttpRequestType.SIGN_IN) {
                    // Remaining attempts take priority here: with remaining 2 and retry-after 300
                    // the plural attempts text is appended, and the interval text is used only
                    // when no attempts are left.
                    if (requestRemainingHeaderValue > 0) {
                        errorMessage =
                                "$errorMessage ${resources.getQuantityString(R.plurals.remaining_attempts, requestRemainingHeaderValue, requestRemainingHeaderValue)}"
                    } else if (retryAfterHeaderValue > 0) {
                        errorMessage = resources.getString(R.string.try_again_interval,
                                BaseView.formatDuration(retryAfterHeaderValue, R.plurals.hours_plural,
                                        R.plurals.minutes_plurals, R.plurals.seconds_plurals))
                    }
                }
            }
            422 -> {
                errorMessage = resources.getString(exception.errorDescResId)
                errorTitle = resources.getString(exception.errorTitleResId)
                // Same rule as the 404 sign-in case, but for code verification and password reset,
                // with its own interval string.
                if (exception.requestType == HttpRequestType.VERIFY || exception.requestType == HttpRequestType.RESET_PASSWORD) {
                    if (requestRemainingHeaderValue > 0) {
                        errorMessage =
                                "$errorMessage ${resources.getQuantityString(R.plurals.remaining_attempts, requestRemainingHeaderValue, requestRemainingHeaderValue)}"
                    } else if (retryAfterHeaderValue > 0) {
                        errorMessage = resources.getString(R.string.entered_invalid_code_multiple_times_interval,
                                BaseView.formatDuration(retryAfterHeaderValue, R.plurals.hours_plural,
                                        R.plurals.minutes_plurals, R.plurals.seconds_plurals))
                    }
                }
            }
            429 -> {
                errorMessage = resources.getString(exception.errorDescResId)
                errorTitle = resources.getString(exception.errorTitleResId)
                when (exception.requestType) {
                    HttpRequestType.SIGN_IN,
                    HttpRequestType.SIGN_UP -> {
                        // Attempts are shown only when no wait is given. Otherwise an interval
                        // text replaces the description; for sign-in the retry-after value is
                        // inserted.
                        if (requestRemainingHeaderValue > 0 && retryAfterHeaderValue < 1) {
                            errorMessage =
                                    "$errorMessage ${resources.getQuantityString(R.plurals.remaining_attempts, requestRemainingHeaderValue, requestRemainingHeaderValue)}"
                        } else {
                            errorMessage = if (exception.requestType == HttpRequestType.SIGN_UP) {
                                resources.getString(R.string.try_again_sign_up_interval)
                            } else {
                                resources.getString(R.string.try_again_interval,
                                        BaseView.formatDuration(retryAfterHeaderValue, R.plurals.hours_plural,
                                                R.plurals.minutes_plurals, R.plurals.seconds_plurals))
                            }
                        }
                    }
                    // Resend-code throttling replaces the description with a fixed string; any
                    // other request type keeps the description unchanged.
                    HttpRequestType.SIGNUP_VERIFY_CODE -> {
                        errorMessage = resources.getString(R.string.try_again_verification_resend_interval)
                    }
                    else -> {}
                }
            }
            else -> {
                // Any other code, including those for which headers were not read, uses the
                // exception's title and description as they are.
                errorMessage = resources.getString(exception.errorDescResId)
                errorTitle = resources.getString(exception.errorTitleResId)
            }
        }

        return HttpErrorDialogInfo(errorTitle, errorMessage)
    }

    /**
     * The default empty strings apply only when a caller omits them; resolve always passes both.
     */
    data class HttpErrorDialogInfo(val title: String = "", val message: String = "")
}
