package cloud.elnovik.treasure.domain.useCase.storage.settings

import app.storage.api.StorageRepository
import app.sync.folders.SyncFolderStore
import app.usecase.base.SingleUseCase
import cloud.elnovik.treasure.domain.model.sync_folder.BaseSyncFolderModel
import cloud.elnovik.treasure.domain.model.sync_folder.SyncFolderModel
import cloud.elnovik.treasure.domain.model.sync_folder.SyncFolderRequiredModel
import io.reactivex.Single

/**
 * The device's media folders, each marked as required, selected or not by the stored sync folders.
 */
class GetFoldersUseCase(
    private val storageRepository: StorageRepository,
    private val syncFolderRepository: SyncFolderStore
) : SingleUseCase<ArrayList<BaseSyncFolderModel>, Any?>() {

    override fun buildSingle(params: Any?): Single<ArrayList<BaseSyncFolderModel>> =
        syncFolderRepository.evdaLin.map { stored ->
            val folders = arrayListOf<BaseSyncFolderModel>()
            storageRepository.dataManager.fileHelper.getMediaPaths().forEach { path ->
                // Media paths end with "/", so the name is the second-to-last segment.
                val name = path.split("/").let { it[it.size - 2] }
                val entity = stored.find { it.folderPath == path }
                folders.add(
                    if (entity?.isRequired == true) SyncFolderRequiredModel(name, path)
                    else SyncFolderModel(name, path, entity != null)
                )
            }
            folders
        }
}
