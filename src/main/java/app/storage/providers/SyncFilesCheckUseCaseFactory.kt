/*
 * Creates the sync check use case on a storage repository over the app's shared data manager.
 */
package app.storage.providers

import app.storage.api.StorageRepository
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.useCase.SyncFilesCheckUseCase

object SyncFilesCheckUseCaseFactory : () -> SyncFilesCheckUseCase {
    override fun invoke() = SyncFilesCheckUseCase(
            StorageRepository(App.instance.dataManager)
        )
}
