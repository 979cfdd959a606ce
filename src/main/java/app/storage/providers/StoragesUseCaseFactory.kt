package app.storage.providers

import app.storage.api.StorageRepository
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.useCase.storage.GetStoragesUseCase

/**
 * A lazy() initializer; each invocation creates its own StorageRepository instance.
 */
object StoragesUseCaseFactory : () -> GetStoragesUseCase {
    override fun invoke() = GetStoragesUseCase(StorageRepository(App.instance.dataManager))
}
