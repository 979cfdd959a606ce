/*
 * Creates a SaveTCloudStorageUseCase on a storage repository over the app's data manager, used as
 * a lazy property initializer.
 */
package app.storage.providers

import app.storage.api.StorageRepository
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.useCase.storage.SaveTCloudStorageUseCase

object SaveTCloudStorageUseCaseFactory : () -> SaveTCloudStorageUseCase {
    override fun invoke() = SaveTCloudStorageUseCase(StorageRepository(
        App.instance.dataManager))
}
