package app.files.usecase

import app.usecase.base.CompletableUseCase
import app.data.load.impl.UploadRepository
import io.reactivex.Completable

/**
 * [StageUploadUseCase] - moves the upload with the given id into the staged state
 */
class StageUploadUseCase(val uploadFileRepository: UploadRepository) : CompletableUseCase<Any?>() {

    override fun buildCompletable(params: Any?): Completable {
        val stageParams: Params = params as Params

        // fromCallable delays the repository call until subscription; nothing runs at build time.
        return Completable.fromCallable(StageUploadCallable(this, stageParams))
    }

    data class Params(val id: Long)
}
