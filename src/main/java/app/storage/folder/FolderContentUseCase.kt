/*
 * Picks which paged StorageService listing to load for a storage and folder, then turns its result
 * into an Observable. Secondary storages are dispatched on their provider's ordinal. Every other
 * storage, and any ordinal above 3, lists p.folderUuid with the given sort map.
 */
package app.storage.folder

import app.storage.api.StorageService
import app.usecase.base.ObservableUseCase
import cloud.elnovik.treasure.domain.model.storage.storage.BaseStorageModel
import cloud.elnovik.treasure.domain.model.storage.storage.SecondaryStorageModel
import io.reactivex.Observable

class FolderContentUseCase(
    private val repository: StorageService
) : ObservableUseCase<Any?, Any>() {

    data class Params(
        val baseStorage: BaseStorageModel,
        val folderUuid: String,
        val sortMap: MutableMap<String, String>,
        val onlyDir: Boolean = false
    )

    override fun buildObservable(params: Any): Observable<out Any> {
        val p = params as Params
        val storage = p.baseStorage

        return when (storage) {
            is SecondaryStorageModel -> {
                // Secondary providers by declaration order: shared, shares, trash, public shares
                when (storage.secondaryProvider.ordinal) {
                    // Ordinal 0 lists shared files using only the sort map, ignoring both the
                    // storage and the folder uuid.
                    0 -> repository.pagedSharedFiles(p.sortMap).toObservable()

                    // Ordinals 1 and 3 use the storage's own uuid as the folder, so p.folderUuid
                    // has no effect for them.
                    1 -> repository.pagedFolderContent(
                        storage,
                        storage.uuid,
                        p.sortMap
                    ).toObservable()

                    // Ordinal 2 pages the trash, which is also rooted at storage.uuid.
                    2 -> repository.pagedFolderTrash(
                        storage,
                        storage.uuid,
                        p.sortMap
                    ).toObservable()

                    3 -> repository.pagedFolderContent(
                        storage,
                        storage.uuid,
                        p.sortMap
                    ).toObservable()

                    else -> repository.pagedFolderContent(storage, p.folderUuid, p.sortMap).toObservable()
                }
            }

            else -> repository.pagedFolderContent(storage, p.folderUuid, p.sortMap).toObservable()
        }
    }
}
