/*
 * Lazy initializer that builds a GetStorageUseCase over a StorageRepository wrapping the app's
 * dataManager.
 */
package app.search.filter

import app.storage.api.StorageRepository
import cloud.elnovik.treasure.App
import app.files.usecase.GetStorageUseCase

object StorageUseCaseInit: () -> GetStorageUseCase{
    override fun invoke(): GetStorageUseCase {
        return GetStorageUseCase(StorageRepository(App.instance.dataManager))
    }

}
