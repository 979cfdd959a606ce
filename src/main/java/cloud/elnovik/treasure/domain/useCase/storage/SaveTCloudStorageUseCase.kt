/*
 * Only holds the storage service as a public property and declares no operations of its own.
 */
package cloud.elnovik.treasure.domain.useCase.storage

import app.storage.api.StorageService

class SaveTCloudStorageUseCase(val repository: StorageService)
