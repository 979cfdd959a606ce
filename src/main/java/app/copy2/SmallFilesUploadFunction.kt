/*
 * Splits the fetched FileData by size, starts an upload for every file under 2 GiB and emits
 * whether any file was left out. For files of 1 GiB and 3 GiB, only the first is uploaded and the
 * Single emits true.
 */
package app.copy2

import cloud.elnovik.treasure.domain.model.error.BigFileException
import cloud.elnovik.treasure.domain.model.storage.storage.FileData
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import io.reactivex.Single
import io.reactivex.functions.Function

class SmallFilesUploadFunction(
    private val useCase: UploadFilesUseCase2,
    private val params: UploadFilesUseCase2.Params
) : Function<List<FileData>, Single<Boolean>> {

    override fun apply(t: List<FileData>): Single<Boolean> {
        // Files of 2 GiB (2147483648 bytes) or more are skipped and reported through the returned flag
        var bigFile = t.isNotEmpty() && t.any { it.size >= 2147483648L }
        val filteredFiles = t.filter { it.size < 2147483648L }
        if (filteredFiles.isNotEmpty()) {
            // The cast to ProviderStorageModel throws ClassCastException for any other storage
            // model.
            useCase.uploadFileRepository.startUpload(
                filteredFiles,
                params.rootFolderUuid,
                params.baseStorageModel as ProviderStorageModel,
                params.isSecured
            )
        } else {
            // Reached when the list is empty or every file is 2 GiB or more; thrown inside
            // flatMap, this becomes the Single's error.
            throw BigFileException()
        }
        return Single.fromCallable(BigFileFlagCallable(bigFile))
    }
}
