package cloud.elnovik.treasure.domain.useCase.storage

import app.storage.api.StorageService

/**
 * Gives the storages screen the repository that remembers which storage is active.
 */
class SaveTCloudStorageUseCase(val repository: StorageService)
