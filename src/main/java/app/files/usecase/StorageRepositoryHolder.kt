package app.files.usecase

import app.storage.api.StorageService

/**
 * Holds the StorageService passed at construction; being a val, it is never reassigned.
 */
class StorageRepositoryHolder(val repository: StorageService)
