/*
 * Supplies the storages load use case, built on a storage repository over the app's data manager.
 */
package app.storage.providers

import app.storage.api.StorageRepository
import cloud.elnovik.treasure.App
import app.files.usecase.GetStorageUseCase

object StoragesUseCaseFactory : () -> GetStorageUseCase {
    override fun invoke() = GetStorageUseCase(StorageRepository(App.instance.dataManager))
}
