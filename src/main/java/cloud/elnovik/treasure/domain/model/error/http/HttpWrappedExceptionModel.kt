/*
 * Extends HttpExceptionModel with title and description resource ids and a request type. It either
 * copies the code and response from an existing model or takes explicit ids and a code; the unset
 * fields keep their defaults.
 */
package cloud.elnovik.treasure.domain.model.error.http

import cloud.elnovik.treasure.domain.model.HttpRequestType

class HttpWrappedExceptionModel : HttpExceptionModel {
    /**
     * Both ids stay at -1 unless setResourceId runs; the wrapping constructor never sets them.
     */
    var errorTitleResId: Int = -1
    var errorDescResId: Int = -1
    var requestType: HttpRequestType = HttpRequestType.UNKNOWN

    constructor()
    constructor(httpExceptionModel: HttpExceptionModel, requestType: HttpRequestType? = null) {
        this.response = httpExceptionModel.response
        this.errorCode = httpExceptionModel.errorCode
        // A null requestType leaves the UNKNOWN default in place rather than overwriting it.
        requestType?.let {
            this.requestType = requestType
        }
    }

    /**
     * The response stays null here; only the ids and code are set.
     */
    constructor(errorTitleResId: Int, errorDescResId: Int, errorCode: Int) {
        setResourceId(errorTitleResId, errorDescResId, errorCode)
    }

    fun setResourceId(errorTitleResId: Int, errorDescResId: Int, errorCode: Int) {
        this.errorTitleResId = errorTitleResId
        this.errorDescResId = errorDescResId
        this.errorCode = errorCode
    }
}
