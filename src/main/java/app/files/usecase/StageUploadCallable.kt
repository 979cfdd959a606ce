/*
 * Pauses the upload whose id is in the params, through the owning use case's repository.
 */
package app.files.usecase

import java.util.concurrent.Callable

class StageUploadCallable(
    private val owner: StageUploadUseCase,
    private val params: StageUploadUseCase.Params
) : Callable<Any> {

    override fun call(): Any {
        owner.uploadFileRepository.pauseUpload(holderId = params.id)
        return Unit
    }
}
