package app.files.usecase

import app.data.load.impl.UploadRepository
import app.usecase.base.ObservableUseCase
import io.reactivex.Observable

/**
 * Use case to tell us when our uploads have completed
 */
class ObserveUploadsFinishedUseCase constructor(
    private val uploadFileRepository: UploadRepository
): ObservableUseCase<Any?, Any?>() {

    /**
     * Build an observable that gives us our list of uploads, it will then
     * be mapped to see if all the uploads are complete
     */
    override fun buildObservable(params: Any?): Observable<*> {
        // Each upload list maps to a Boolean; an empty list or any unfinished upload gives false.
        return uploadFileRepository.observeUploadItems()
                .map(UploadsFinishedChecker)
    }
}
