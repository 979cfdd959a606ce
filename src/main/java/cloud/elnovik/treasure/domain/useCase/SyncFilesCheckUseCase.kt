package cloud.elnovik.treasure.domain.useCase

import app.storage.api.StorageService
import app.usecase.base.SingleUseCase
import io.reactivex.Single
import io.reactivex.functions.BiFunction

/**
 * Whether camera sync is on (first) and whether it may use cellular data (second).
 */
class SyncFilesCheckUseCase(private val repository: StorageService) : SingleUseCase<Pair<Boolean, Boolean>, Any?>() {

    override fun buildSingle(params: Any?): Single<Pair<Boolean, Boolean>> =
        Single.zip(repository.getSync(), repository.isSyncing(), BiFunction { sync, overCellular -> Pair(sync, overCellular) })
}
