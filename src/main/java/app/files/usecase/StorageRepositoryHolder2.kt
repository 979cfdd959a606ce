/*
 * Wraps a StorageService so callers reach it through the public repository property.
 */
package app.files.usecase

import app.storage.api.StorageService

class StorageRepositoryHolder2 constructor(val repository: StorageService)
