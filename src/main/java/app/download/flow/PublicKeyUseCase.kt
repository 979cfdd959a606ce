/*
 * A parameterless SingleUseCase whose Single comes straight from StorageService, typed only as
 * Any.
 */
package app.download.flow

import app.storage.api.StorageService
import app.usecase.base.SingleUseCase
import io.reactivex.Single

class PublicKeyUseCase(val repository: StorageService) : SingleUseCase<Any, Void?>() {
    override fun buildSingle(param: Void?): Single<out Any> {
        // Returns repository.getCountries() without any mapping.
        return repository.getCountries()
    }
}
