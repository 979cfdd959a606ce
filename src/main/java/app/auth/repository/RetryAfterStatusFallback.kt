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
class RetryAfterStatusFallback<T> constructor(private val error: Throwable) : Callable<UserStatus> {
    /**
     * Same mapping as RetryAfterStatus: the state is always CREATED and the second field is 0.
     */
    override fun call(): UserStatus {
        val userState = UserState.CREATED
        // Throws ClassCastException unless the error is an HttpExceptionModel.
        val headerValue = (error as HttpExceptionModel).getHeader("retry-after")
        // A missing header gives 0. A non-numeric header throws NumberFormatException.
        val retryAfter = headerValue?.toInt() ?: 0

        return UserStatus(
            userState,
            0,
            retryAfter
        )
    }
}
