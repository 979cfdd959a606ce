package app.download.flow

import app.data.load.impl.UploadRepository
import app.usecase.base.CompletableUseCase
import io.reactivex.Completable

/**
 * Cancel all uploads in the upload repository.
 *
 * @property repository the upload repository.
 */
class ClearUploadsUseCase(val repository: UploadRepository)
    : CompletableUseCase<Void?>() {

    /**
     *  Build the completable cancelling all uploads on subscribe.
     */
    override fun buildCompletable(params: Void?) : Completable {
        // Cancelling is deferred until subscribe and repeats on every subscription.
        return Completable.fromCallable(RefreshTask(this))
    }
}
