package app.auth.repository

import cloud.elnovik.treasure.domain.model.auth.UserState
import cloud.elnovik.treasure.domain.model.auth.UserStatus
import cloud.elnovik.treasure.domain.model.error.http.HttpExceptionModel
import java.util.concurrent.Callable

/**
 * Function for retrieving [UserStatus] from the retry-after header of
 * an http error exception.
 *
 * @param error contains http custom error.
 *
 * @return [UserStatus] wrapped result.
 */
@Suppress("TooGenericExceptionCaught", "SwallowedException")
class RetryAfterStatus<T> constructor(
    private val error: Throwable
) : Callable<UserStatus> {
    /**
     * The returned status is always in the CREATED state, with 0 as its second field.
     */
    override fun call(): UserStatus {
        val userState = UserState.CREATED
        // Throws ClassCastException if the error is not an HttpExceptionModel.
        val headerValue = (error as HttpExceptionModel).getHeader("retry-after")
        // A missing header gives 0. A non-integer value, such as an HTTP date, throws
        // NumberFormatException.
        val retryAfter = headerValue?.toInt() ?: 0

        return UserStatus(
            userState,
            0,
            retryAfter
        )
    }
}
