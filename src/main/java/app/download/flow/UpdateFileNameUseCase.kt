package app.download.flow

import android.net.Uri
import app.storage.file.UriFileSource
import app.usecase.base.CompletableUseCase
import io.reactivex.Completable

/**
 * Write the given text to the file at the [Uri].
 *
 * @property repository the device repository to write the text with.
 */
class UpdateFileNameUseCase(private val repository: UriFileSource)
    : CompletableUseCase<UpdateFileNameUseCase.Params>() {

    /**
     * Build the completable writing the text.
     */
    override fun buildCompletable(params: Params): Completable {
        // writeText is called while the completable is built, using these exact params.
        return repository.writeText(params.uri, params.text)
    }

    /**
     * Container for the use case parameters.
     *
     * @property uri the file uri.
     * @property text the text to write to the file uri.
     */
    data class Params(val uri: Uri, val text: String)
}
