package app.files.usecase

import app.data.load.impl.UploadRepository
import app.usecase.base.CompletableUseCase
import io.reactivex.Completable

/**
 * Use case that removes a file upload
 */
class RemoveUploadUseCase constructor(
        val uploadFileRepository: UploadRepository
        ): CompletableUseCase<Any?>() {

    override fun buildCompletable(params: Any?): Completable {
        // A wrong params type throws when the completable is built, before anyone subscribes.
        params as Params

        //Wrap the removal in a callable so it only runs
        //once the completable is subscribed to
        return Completable.fromCallable(RemoveUploadCallable(this, params))
    }

    data class Params(
        val id: Long
    )
}
