package app.copy2

import cloud.elnovik.treasure.data.models.storage.DeleteFilesResponse
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import java.util.concurrent.Callable

class CollectTrashUuids(
    private val useCase: TrashFilesUseCase,
    private val items: List<BaseFileItemModel>
) : Callable<List<String>> {
    // Deletes the items storage by storage and collects the trash uuids of all of them.
    override fun call() = with(useCase) {
        // Storages are taken in the order they first appear. Each storage makes one blocking
        // delete call.
        items.distinctBy { it.storageUuid }.map { it.storageUuid }.flatMap {
            val deleteItems = items.filter { deleteItem -> deleteItem.storageUuid == it }
            // The whole group uses its first item's parent folder. A null storage uuid, parent
            // uuid or trashUuids map throws NullPointerException.
            repository.deleteFiles(
                storageId = it!!,
                path = deleteItems.first().parentUuid!!,
                fileIds = deleteItems.map { item -> item.uuid }
            )
                .blockingGet().trashUuids?.values?.toList()!!
        }
            .toList()
    }
}
