/*
 * Converts any Throwable into a domain exception model. Retrofit HttpExceptions are split by
 * status code, and every other throwable becomes a no-argument CustomExceptionModel.
 */
package cloud.elnovik.treasure.data.mappers

import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.error.base.CustomExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.HttpExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.UnauthenticatedExceptionModel
import retrofit2.HttpException

class ErrorMapper {

    fun toExceptionModel(throwable: Throwable): BaseExceptionModel {
        return if (throwable is HttpException) handleHttpException(throwable)
        else CustomExceptionModel()
    }

    private fun handleHttpException(e: HttpException): BaseExceptionModel {
        val code = e.code()
        // Only status 401 becomes UnauthenticatedExceptionModel, carrying a message resource and
        // the code. Any other status, such as 404 or 500, wraps the whole exception in
        // HttpExceptionModel.
        return if (code == 401) UnauthenticatedExceptionModel(
            R.string.unauthenticated_message_error,
            code
        )
        else HttpExceptionModel(e)
    }
}
