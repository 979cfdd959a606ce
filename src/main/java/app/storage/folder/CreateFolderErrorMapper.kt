/*
 * Turns folder-creation failures into user-facing errors: an HttpExceptionModel with code 400, 409
 * or 500 becomes an HttpWrappedExceptionModel that carries the create-folder title and description
 * strings and keeps the same code. Any other throwable is re-emitted unchanged.
 */
package app.storage.folder

import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.error.http.HttpExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.HttpWrappedExceptionModel
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

object CreateFolderErrorMapper : Function<Throwable, SingleSource<out String>> {

    override fun apply(throwable: Throwable): SingleSource<out String> {

        when (throwable) {
            is HttpExceptionModel -> {
                // Codes outside this list skip the branch and reach the final return, so a 404 is
                // passed on as the original exception.
                when (throwable.errorCode) {
                    400,
                    409,
                    500 -> return Single.error(
                        HttpWrappedExceptionModel(
                            errorTitleResId = R.string.failed_create_folder,
                            errorDescResId = R.string.error_encountered_while_creating_folder,
                            errorCode = throwable.errorCode
                        )
                    )
                }
            }

            else -> return Single.error(throwable)
        }

        return Single.error(throwable)
    }
}
