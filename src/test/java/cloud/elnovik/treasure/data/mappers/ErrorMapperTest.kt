/*
 * Checks two error mappers. ErrorMapper turns Retrofit HttpExceptions into exception models by
 * status code, and SignInErrorMapper turns those models into title and description resources.
 * httpError builds a real okhttp response with a code, message, headers and JSON body, so the
 * mapper reads what Retrofit would hand it.
 */
package cloud.elnovik.treasure.data.mappers

import app.auth.usecase.SignInErrorMapper
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.error.http.HttpExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.HttpWrappedExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.UnauthenticatedExceptionModel
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

class ErrorMapperTest {
    private fun httpError(code: Int, vararg headers: Pair<String, String>): HttpException {
        val raw = okhttp3.Response.Builder().code(code).message("status $code").protocol(Protocol.HTTP_1_1)
            .request(Request.Builder().url("http://localhost/api/v1/login").build())
            .apply { headers.forEach { header(it.first, it.second) } }.build()
        return HttpException(Response.error<Any>(ResponseBody.create(MediaType.parse("application/json"), "{}"), raw))
    }

    @Test
    fun mapsHttpStatusToExceptionModels() {
        val mapper = ErrorMapper()
        // A 401 has to come back as the unauthenticated model carrying the code and its message
        // resource.
        val unauthenticated = mapper.toExceptionModel(httpError(401)) as UnauthenticatedExceptionModel
        assertEquals(401, unauthenticated.errorCode)
        assertEquals(R.string.unauthenticated_message_error, unauthenticated.errorResId)

        // The Retry-After header must survive mapping and read back as the string "30".
        val limited = mapper.toExceptionModel(httpError(429, HttpExceptionModel.HEADER_RETRY_AFTER to "30")) as HttpExceptionModel
        assertEquals(429, limited.errorCode)
        assertEquals("30", limited.getHeader(HttpExceptionModel.HEADER_RETRY_AFTER))

        // An error with no HTTP response maps to a model outside the HTTP hierarchy.
        assertTrue(mapper.toExceptionModel(IOException()) !is HttpExceptionModel)
    }

    @Test
    fun signInErrorsGetMessagesByStatus() {
        // apply returns a reactive source; test() subscribes to it and errors().single() takes the
        // one error it signals.
        fun map(error: Throwable) = SignInErrorMapper.instance.apply(error).test().errors().single()

        val notFound = map(HttpExceptionModel(404)) as HttpWrappedExceptionModel
        assertEquals(R.string.check_username_password, notFound.errorDescResId)
        assertEquals(R.string.complete_full_registration, (map(HttpExceptionModel(403)) as HttpWrappedExceptionModel).errorDescResId)
        assertEquals(R.string.many_failed_attempts, (map(HttpExceptionModel(429)) as HttpWrappedExceptionModel).errorTitleResId)
        assertEquals(R.string.server_error, (map(HttpExceptionModel(500)) as HttpWrappedExceptionModel).errorTitleResId)
        val other = IOException()
        // An error that isn't an HTTP model passes through as the same instance, not a wrapped
        // copy.
        assertSame(other, map(other))
    }
}
