/*
 * Loads one page of trashed files. The cache is looked up by folderUuid while the server request
 * uses trashUuid, and TrashMapper saves fetched pages under folderUuid, so cache reads and writes
 * share one key. Calls block until a result or an error arrives.
 */
package e.a.a.d.folder

import cloud.elnovik.treasure.data.models.storage.folder.FolderContentItemResponse
import cloud.elnovik.treasure.data.models.storage.folder.FolderResponse
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

class TrashTask<V>(
    val repository: FolderRepository,
    val folderUuid: String,
    val sort: Map<String, String>,
    val offset: Int,
    val trashUuid: String,
    val limit: Int
) : Callable<V> {
    override fun call(): V {
        return (FolderRepository.loadCachedContents(repository, folderUuid, sort, offset)?.blockingGet() ?: run {
            val token = repository.dataManager.getTokenInfo()
            repository.dataManager.restService.getTrashedFiles(token, trashUuid, offset, limit, sort)
                .subscribeOn(Schedulers.io())
                .map(TrashMapper<FolderResponse, List<FolderContentItemResponse>>(this))
                .blockingGet()
        }) as V
    }
}
