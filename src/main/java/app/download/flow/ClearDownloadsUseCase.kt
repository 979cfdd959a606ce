package app.download.flow

import app.data.load.impl.LoadRepository
import app.usecase.base.CompletableUseCase
import io.reactivex.Completable

/**
 * Clear all of the downloads in the download repository.
 *
 * @property repository the load repository storing all of the files to download.
 */
class ClearDownloadsUseCase(val repository: LoadRepository) : CompletableUseCase<Void?>() {
    override fun buildCompletable(params: Void?): Completable {
        // The clear is deferred until subscribe, so building alone clears nothing.
        return Completable.fromCallable(ClearDownloadsTask(this))
    }
}
