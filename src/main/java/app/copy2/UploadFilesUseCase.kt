/*
 * Returns the upload repository's progress stream, widened to a Single of Any by an identity map.
 * It ignores params and starts no upload itself.
 */
package app.copy2

import app.data.load.impl.UploadRepository
import app.usecase.base.SingleUseCase
import io.reactivex.Single

class UploadFilesUseCase constructor(private val uploadFileRepository: UploadRepository) : SingleUseCase<Any?, Any?>() {
    override fun buildSingle(params: Any?): Single<Any> {
        return uploadFileRepository.observeUploadProgress().map<Any> { it }
    }
}
