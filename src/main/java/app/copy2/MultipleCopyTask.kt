package app.copy2

import cloud.elnovik.treasure.data.models.file.MultipleCopyRequest
import java.util.concurrent.Callable

class MultipleCopyTask(
    private val useCase: CopyFilesUseCase,
    private val params: CopyFilesUseCase.Params,
    private val items: List<String>
) : Callable<Any> {
    /**
     * One request covers every uuid in items. blockingAwait throws if the call fails.
     */
    override fun call() = useCase.repository.copyFiles(
            params.sourceStorageUuid,
            MultipleCopyRequest(items, params.destStorageUuid, params.destFolderUuid)
        ).blockingAwait()
}
