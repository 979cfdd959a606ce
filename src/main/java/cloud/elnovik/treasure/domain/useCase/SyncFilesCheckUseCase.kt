package cloud.elnovik.treasure.domain.useCase

import app.download.flow.CombineSyncSettings
import app.storage.api.StorageService
import app.usecase.base.SingleUseCase
import io.reactivex.Single

/**
 * Fetch the sync settings.
 *
 * @property storageRepository the repository holding the sync settings.
 */
class SyncFilesCheckUseCase(private val storageRepository: StorageService) : SingleUseCase<Pair<Boolean, Boolean>, Void?>() {

    /**
     * Retrieve whether the sync is enabled and whether it may run over cellular.
     */
    override fun buildSingle(params: Void?): Single<Pair<Boolean, Boolean>> {
        // Waits for both values and fails if either source fails. The pair keeps this argument
        // order.
        return Single.zip(
                storageRepository.getSync(),
                storageRepository.isSyncing(),
                CombineSyncSettings
        )
    }
}
