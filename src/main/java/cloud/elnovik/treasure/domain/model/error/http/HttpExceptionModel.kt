package cloud.elnovik.treasure.domain.model.error.http

import b1.a0

import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel

import retrofit2.HttpException

open class HttpExceptionModel : BaseExceptionModel {
    /**
     * Stays -1 when the no-arg constructor is used.
     */
    var errorCode: Int = -1
    var response: a0<*>? = null

    constructor()
    constructor(errorCode: Int) {
        this.errorCode = errorCode
    }

    /**
     * Sets the status code through the Int constructor first, then keeps the raw response for
     * header lookups.
     */
    constructor(httpException: HttpException) : this(httpException.code()) {
        this.response = httpException.g
    }

    // Reads a header from the raw HTTP response, if any
    fun getHeader(key: String): String? {
        // Returns null when no response was kept, as after the no-arg or Int constructor.
        return response?.a?.k?.c(key)
    }

    companion object {
        const val HEADER_X_RATE_LIMIT_REMAINING = "x-rate-limit-remaining"
        const val HEADER_RETRY_AFTER = "retry-after"
    }
}
