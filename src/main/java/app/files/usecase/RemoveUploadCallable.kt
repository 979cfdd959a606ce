package app.files.usecase

import java.util.concurrent.Callable

/**
 * Callable that removes an upload by its id
 */
class RemoveUploadCallable constructor(
    private val owner: RemoveUploadUseCase,
    private val params: RemoveUploadUseCase.Params
): Callable<Any?> {

    override fun call() {
        // Runs on subscription; an exception here becomes the Completable's error.
        owner.uploadFileRepository.deleteUploadById(params.id)
    }

}
