package app.search.filter

import app.storage.api.StorageRepository
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.useCase.storage.GetStoragesUseCase

/**
 * Builds the use case over a repository backed by the app component's data manager.
 */
object StorageUseCaseInit: () -> GetStoragesUseCase{
    override fun invoke(): GetStoragesUseCase {
        return GetStoragesUseCase(StorageRepository(App.instance.dataManager))
    }

}
