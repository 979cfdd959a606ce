/*
 * Passes the enabled flag unchanged to the sync repository's setWifiOnly, and completes or fails
 * as that Completable does.
 */
package cloud.elnovik.treasure.domain.useCase.storage.settings

import app.sync2.SyncRepository
import app.usecase.base.CompletableUseCase
import io.reactivex.Completable

/**
 * Allows or forbids camera sync over cellular data.
 */
class SetOverCellularUseCase(private val sync: SyncRepository) : CompletableUseCase<SetOverCellularUseCase.SettingFlagParams>() {

    override fun buildCompletable(params: SettingFlagParams): Completable = sync.setWifiOnly(params.enabled)

    /**
     * Holds the one flag that is handed to setWifiOnly.
     */
    class SettingFlagParams(val enabled: Boolean)
}
