/*
 * When called, converts the Params URI list into FileData entries through the use case's file
 * source.
 */
package app.copy2

import cloud.elnovik.treasure.domain.model.storage.storage.FileData
import java.util.concurrent.Callable

class FetchFileDataCallable(
    private val useCase: UploadFilesUseCase2,
    private val params: UploadFilesUseCase2.Params
) : Callable<List<FileData>> {

    override fun call() = useCase.filesRepository.toFileDataList(params.uris)
}
