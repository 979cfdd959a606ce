package app.files.usecase

import app.data.load.impl.LoadRepository
import app.data.load.impl.UploadRepository
import app.usecase.base.SingleUseCase
import io.reactivex.Single

/**
 * Use case that combines
 * 1. A single that counts our uploads
 * 2. A single that gives us a list of our downloads
 *
 * This gives the current upload and download count as a pair
 */
class GetTransferCountsUseCase constructor(
        private val uploadFileRepository: UploadRepository,
        private val downloadFileRepository: LoadRepository
): SingleUseCase<Any?, Any?>() {

    override fun buildSingle(params: Any?): Single<*> {
        // zip waits for both Singles and errors if either does. Example: an upload count of 2 and
        // a list of 5 downloads give Pair(2, 5).
        return Single.zip(
                uploadFileRepository.observeUploadProgress(), //This is our single for counting uploads
                downloadFileRepository.fetchLoadItems(), //This is our single to get download list
                CombineCountsFunction
        )
    }
}
