/*
 * Holds an HTTP status code and an optional Retrofit response. It can be built empty, from a code
 * alone, or from a retrofit2.HttpException, which copies both the code and the response.
 */
package cloud.elnovik.treasure.domain.model.error.http

import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel

import retrofit2.HttpException
import retrofit2.Response

open class HttpExceptionModel : BaseExceptionModel {
    /**
     * A value of -1 means no code was given, which happens only with the no-argument constructor.
     */
    var errorCode: Int = -1
    var response: Response<*>? = null

    constructor()
    constructor(errorCode: Int) {
        this.errorCode = errorCode
    }

    constructor(httpException: HttpException) : this(httpException.code()) {
        this.response = httpException.response()
    }

    // Reads a header from the raw HTTP response, if any
    fun getHeader(key: String): String? {
        // Returns null when no response is attached, as with the empty or code-only constructors.
        return response?.raw()?.header(key)
    }

    companion object {
        const val HEADER_X_RATE_LIMIT_REMAINING = "x-rate-limit-remaining"
        const val HEADER_RETRY_AFTER = "retry-after"
    }
}
