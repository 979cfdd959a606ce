package app.settings.usecase

import app.auth.secureupload.SecureUploadContract
import app.usecase.base.SingleUseCase
import io.reactivex.Single

/**
 * Turns secure upload on or off; emits the flag the server accepted.
 */
class SetStorageFlagUseCase(private val repository: SecureUploadContract) : SingleUseCase<Boolean, SetStorageFlagUseCase.Params>() {
    override fun buildSingle(params: Params): Single<Boolean> = repository.updateSecureUpload(params.enabled)

    class Params(val enabled: Boolean)
}
