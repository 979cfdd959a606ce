/*
 * Streams upload items straight from the upload load manager, without the finished-check mapping
 * that ObserveUploadsFinishedUseCase adds.
 */
package app.files.usecase

import app.data.load.impl.UploadLoadManager
import app.usecase.base.ObservableUseCase
import io.reactivex.Observable

class ObserveUploadsUseCase constructor(
        private val uploadFileRepositoryImpl: UploadLoadManager
        ): ObservableUseCase<Any?, Any?>() {

    override fun buildObservable(params: Any?): Observable<*> {
        return uploadFileRepositoryImpl.observeUploadItems()
    }
}
