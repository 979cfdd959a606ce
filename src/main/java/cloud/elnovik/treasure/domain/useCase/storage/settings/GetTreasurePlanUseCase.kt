/*
 * Emits whatever the storage service's getTreasurePlan returns. Params are ignored and the element
 * type is left open.
 */
package cloud.elnovik.treasure.domain.useCase.storage.settings

import app.storage.api.StorageService
import app.usecase.base.SingleUseCase
import io.reactivex.Single

class GetTreasurePlanUseCase(private val storageRepository: StorageService) : SingleUseCase<Any?, Any?>() {
    override fun buildSingle(params: Any?): Single<*> = storageRepository.getTreasurePlan()
}
