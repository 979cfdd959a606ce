package app.files.usecase

import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * [StorageGridResultMapper] - Stores the inverted boolean result and loads the flag again
 */
class StorageGridResultMapper(private val owner: CheckStorageGridUseCase) : Function<Boolean, SingleSource<Boolean>> {

    override fun apply(t: Boolean): SingleSource<Boolean> {
        // Refreshing is stored as the negation, e.g. a true result stores false.
        owner.storageRepository.setRefreshing(!t)

        return owner.storageRepository.isAutoSyncEnabled()
    }
}
