package app.storage.providers

import app.storage.api.StorageRepository
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.useCase.storage.AddProviderUseCase

/**
 * Passed to lazy(). Each call builds a new repository over App.instance's HTTP service.
 */
object AddProviderUseCaseFactory : () -> AddProviderUseCase {
    override fun invoke() = AddProviderUseCase(StorageRepository(App.instance.dataManager))
}
