/*
 * Maps rename failures for RenameFileUseCase. Every HttpExceptionModel is wrapped with the
 * RENAME_FILE request type, and only 400, 409 and 500 also get the rename_file_failed title and
 * description with the code. Other errors pass through unchanged.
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
 * [RenameFileErrorMapper] - Maps the rename error to custom error
 */
object RenameFileErrorMapper : Function<Throwable, SingleSource<String>> {

    override fun apply(e: Throwable): SingleSource<String> {
        if (e is HttpExceptionModel) {
            // The wrapper is built for every HTTP error, so for example a 403 is still wrapped but
            // gets no resource ids.
            val attachedError = HttpWrappedExceptionModel(e, HttpRequestType.RENAME_FILE)

            when (e.errorCode) {
                // Only these three codes get the rename strings attached; when has no else branch,
                // so every other code is left as it is.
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
