package cloud.elnovik.treasure.domain.useCase.storage.settings

import app.sync2.SyncRepository
import app.usecase.base.SingleUseCase
import io.reactivex.Single

/**
 * The id of the folder that camera sync uploads into; with none set the observer gets an error.
 */
class GetSyncFolderIdUseCase(private val sync: SyncRepository) : SingleUseCase<String?, Any?>() {

    override fun buildSingle(params: Any?): Single<String?> = sync.getSyncStatus()
}
