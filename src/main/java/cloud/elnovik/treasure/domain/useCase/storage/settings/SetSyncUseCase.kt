/*
 * Passes the enabled flag unchanged to the sync repository's setBackgroundSync. The result
 * completes or fails as that Completable does.
 */
package cloud.elnovik.treasure.domain.useCase.storage.settings

import app.sync2.SyncRepository
import app.usecase.base.CompletableUseCase
import io.reactivex.Completable

/**
 * Switches camera sync on or off.
 */
class SetSyncUseCase(private val sync: SyncRepository) : CompletableUseCase<SetSyncUseCase.Params>() {

    override fun buildCompletable(params: Params): Completable = sync.setBackgroundSync(params.enabled)

    class Params(val enabled: Boolean)
}
