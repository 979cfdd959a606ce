/*
 * Cancels the load whose id is in the params, through the owning use case's repository.
 */
package app.files.usecase

import java.util.concurrent.Callable

class QueueDownloadCallable(
    private val owner: QueueDownloadUseCase,
    private val params: QueueDownloadUseCase.Params
) : Callable<Any> {

    override fun call(): Any {
        owner.downloadFileRepository.cancelLoad(id = params.id)
        return Unit
    }
}
