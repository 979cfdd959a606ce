/*
 * Turns each file model into a share-link request to StorageService, and blocks the calling thread
 * for 2000 ms before every request.
 */
package app.copy2

import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import io.reactivex.Single
import io.reactivex.functions.Function

class FileInfoMapper constructor(private val useCase: FileItemsUseCase) : Function<Any?, Single<out Any>> {
    override fun apply(item: Any): Single<out Any> {
        item as BaseFileItemModel
        Thread.sleep(2000)
        // A null storageUuid throws NullPointerException, which ends the whole stream with an
        // error.
        return useCase.repository.getShareLink(item.storageUuid!!, item.uuid)
    }
}
