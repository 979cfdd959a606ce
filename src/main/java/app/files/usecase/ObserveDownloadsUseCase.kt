/*
 * Streams the raw load items from the repository, unlike ObserveDownloadsFinishedUseCase, which
 * maps the same stream to a finished flag.
 */
package app.files.usecase

import app.data.load.impl.LoadRepository
import app.usecase.base.ObservableUseCase
import io.reactivex.Observable

class ObserveDownloadsUseCase constructor(
        private val downloadFileRepository: LoadRepository
        ): ObservableUseCase<Any?, Any?>() {

    override fun buildObservable(params: Any?): Observable<*> {
        return downloadFileRepository.observeLoadItems()
    }
}
