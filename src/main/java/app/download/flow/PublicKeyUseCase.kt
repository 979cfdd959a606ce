package app.download.flow

import app.storage.api.StorageService
import app.usecase.base.SingleUseCase
import io.reactivex.Single

class PublicKeyUseCase(val repository: StorageService) : SingleUseCase<Any, Void?>() {
    override fun buildSingle(param: Void?): Single<Any> {
        // Returns repository.countries without any mapping.
        return repository.countries
    }
}
