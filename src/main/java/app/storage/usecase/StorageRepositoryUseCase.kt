package app.storage.usecase

import app.storage.api.StorageService
import app.usecase.base.UseCase

/**
 * The repository's paged listings as a use case (the search results page through pagedStarredFiles).
 */
class StorageRepositoryUseCase(private val repository: StorageService) : UseCase() {
    fun pagedStarredFiles(filters: Map<String, String>) = repository.pagedStarredFiles(filters)
}
