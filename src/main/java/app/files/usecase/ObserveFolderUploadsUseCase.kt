package app.files.usecase

import app.storage.api.StorageService
import app.usecase.base.ObservableUseCase
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * Use case that delivers upload events for a folder,
 * sampled every 6 seconds
 */
class ObserveFolderUploadsUseCase constructor(
        private val repository: StorageService
) : ObservableUseCase<Any?, Any?>() {


    override fun buildObservable(params: Any?): Observable<*> {
        // A null folder uuid means all folders; sample then keeps only the latest event in each
        // 6-second window.
        params as String?

        return repository.observeLoadEvents()
                .filter(FolderUploadEventFilter(params))
                .sample(6, TimeUnit.SECONDS)
    }
}
