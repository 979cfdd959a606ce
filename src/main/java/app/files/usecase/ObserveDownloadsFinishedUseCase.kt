package app.files.usecase

import app.data.load.impl.LoadRepository
import app.usecase.base.ObservableUseCase
import io.reactivex.Observable

/**
 * Use case to tell us when our downloads have completed
 */
class ObserveDownloadsFinishedUseCase constructor(
    private val downloadFileRepository: LoadRepository
): ObservableUseCase<Any?, Any?>() {

    /**
     * Build an observable that gives us our list of downloads, it will then
     * be mapped to see if all the downloads are complete
     */
    override fun buildObservable(params: Any?): Observable<*> {
        // Each emitted list becomes a Boolean; a non-ArrayList emission makes the checker's cast
        // throw and errors the stream.
        return downloadFileRepository.observeLoadItems()
                .map(DownloadsFinishedChecker)
    }
}
