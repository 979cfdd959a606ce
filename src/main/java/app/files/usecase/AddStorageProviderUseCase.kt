/*
 * Connects a storage provider through StorageService and sends any failure through
 * AddProviderErrorMapper, which turns a 409 conflict into a provider-specific UI error.
 */
package app.files.usecase

import app.usecase.base.SingleUseCase
import app.storage.api.StorageService
import cloud.elnovik.treasure.domain.model.storage.provider.ProviderAccessModel
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import io.reactivex.Single

/**
 * [AddStorageProviderUseCase] - wrapper usecase for [StorageService#connectProvider(String, ProviderAccessModel)]
 */
class AddStorageProviderUseCase(val repository: StorageService) : SingleUseCase<Any?, Any?>() {

  override fun buildSingle(params: Any?): Single<ProviderStorageModel?> {
    // Null or any argument that is not Params fails this cast as soon as the single is built.
    val addParams = params as Params

    // The provider enum's name, lowercased, is the identifier passed to the service.
    return repository.connectProvider(addParams.provider.name.lowercase(), addParams.model)
      .onErrorResumeNext(AddProviderErrorMapper(addParams))
  }


  data class Params(val provider: Provider, val model: ProviderAccessModel)
}
