/*
 * Uploads the files behind a list of URIs and emits whether any were too large to upload. The URIs
 * become FileData only on subscription, then SmallFilesUploadFunction filters them by size and
 * starts the upload.
 */
package app.copy2

import android.net.Uri
import app.storage.file.UriFileSource
import app.data.load.impl.UploadRepository
import app.usecase.base.SingleUseCase
import cloud.elnovik.treasure.domain.model.storage.storage.BaseStorageModel
import io.reactivex.Single

class UploadFilesUseCase2(
    val filesRepository: UriFileSource,
    val uploadFileRepository: UploadRepository
) : SingleUseCase<Any?, Any>() {

    data class Params(
        val rootFolderUuid: String,
        val baseStorageModel: BaseStorageModel,
        val uris: ArrayList<Uri>,
        val isSecured: Boolean
    )

    override fun buildSingle(params: Any): Single<Boolean> {
        /**
         * Input that is not Params throws ClassCastException while the Single is built, not as a
         * stream error.
         */
        params as Params
        val fetchUrisCallable = FetchFileDataCallable(this, params)
        return Single.fromCallable(fetchUrisCallable)
            .flatMap(SmallFilesUploadFunction(this, params))
    }
}
