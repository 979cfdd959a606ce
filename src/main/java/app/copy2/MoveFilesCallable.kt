/*
 * Moves the given file identifiers from the source storage into the destination storage and
 * folder. It blocks the calling thread until the move Completable finishes, and blockingAwait
 * rethrows any error it ends with.
 */
package app.copy2

import cloud.elnovik.treasure.data.models.file.MultipleMoveRequest
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import java.util.concurrent.Callable

class MoveFilesCallable(
    val holder: MoveFilesUseCase,
    val request: MoveFilesUseCase.Params,
    val files: List<String>
) : Callable<Any> {

    override fun call(): Any = holder.repository.moveFiles(
        request.sourceStorageUuid,
        MultipleMoveRequest(
            files,
            request.destStorageUuid,
            request.destFolderUuid
        )
    ).blockingAwait()
}
