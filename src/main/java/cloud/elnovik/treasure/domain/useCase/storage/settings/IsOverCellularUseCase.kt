/*
 * Emits the Boolean from the sync repository's isUploading each time the Single is built. Any
 * params passed are ignored.
 */
package cloud.elnovik.treasure.domain.useCase.storage.settings

import app.sync2.SyncRepository
import app.usecase.base.SingleUseCase
import io.reactivex.Single

/**
 * Whether camera sync may use cellular data.
 */
class IsOverCellularUseCase(private val sync: SyncRepository) : SingleUseCase<Boolean, Any?>() {

    override fun buildSingle(params: Any?): Single<Boolean> = sync.isUploading()
}
