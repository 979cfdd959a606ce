/*
 * Builds the sync folder id use case on a TCloudFileSync over the app's shared data manager.
 */
package app.storage.providers

import app.sync2.TCloudFileSync
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.useCase.storage.settings.GetSyncFolderIdUseCase

object SyncFolderIdUseCaseFactory : () -> GetSyncFolderIdUseCase {
    override fun invoke() = GetSyncFolderIdUseCase(
        TCloudFileSync(App.instance.dataManager)
    )
}
