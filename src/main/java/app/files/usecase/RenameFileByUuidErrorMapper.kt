/*
 * Maps rename failures for RenameFileByUuidUseCase. Every HttpExceptionModel is wrapped with the
 * RENAME_FILE request type, and only 400, 409 and 500 also get the rename_file_failed title and
 * description. Errors that are not HTTP errors pass through unchanged.
 */
package app.files.usecase

import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.HttpRequestType
import cloud.elnovik.treasure.domain.model.error.http.HttpExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.HttpWrappedExceptionModel
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import java.net.HttpURLConnection

/**
 * [RenameFileByUuidErrorMapper] - Maps the rename error to custom error
 */
object RenameFileByUuidErrorMapper : Function<Throwable, SingleSource<String>> {

    override fun apply(e: Throwable): SingleSource<String> {
        if (e is HttpExceptionModel) {
            // The wrapper is built for every HTTP error, so for example a 404 is still wrapped but
            // gets no resource ids.
            val attachedError = HttpWrappedExceptionModel(e, HttpRequestType.RENAME_FILE)

            when (e.errorCode) {
                // Only bad request, conflict and internal error codes receive the rename strings;
                // every other code falls through with no change.
                HttpURLConnection.HTTP_BAD_REQUEST, HttpURLConnection.HTTP_CONFLICT, HttpURLConnection.HTTP_INTERNAL_ERROR -> {
                    attachedError.setResourceId(R.string.rename_file_failed, R.string.rename_file_failed_error, e.errorCode)
                }
            }

            return Single.error(attachedError)
        }

        //otherwise just return the generic exception
        return Single.error(e)
    }
}
