package app.settings.usecase

import app.auth.secureupload.SecureUploadContract
import app.usecase.base.SingleUseCase
import io.reactivex.Single

/**
 * The secure-upload flag; a non-null second element marks the stored value returned after an error.
 */
class GetSessionUseCase(private val repository: SecureUploadContract) : SingleUseCase<Pair<Boolean, Throwable?>, Void?>() {
    override fun buildSingle(params: Void?): Single<Pair<Boolean, Throwable?>> = repository.fetchSecureUpload()
}
