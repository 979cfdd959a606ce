/*
 * Supplies a new AddStorageProviderUseCase backed by a storage repository over the app's data
 * manager.
 */
package app.storage.providers

import app.storage.api.StorageRepository
import cloud.elnovik.treasure.App
import app.files.usecase.AddStorageProviderUseCase

object AddProviderUseCaseFactory : () -> AddStorageProviderUseCase {
    override fun invoke() = AddStorageProviderUseCase(StorageRepository(App.instance.dataManager))
}
