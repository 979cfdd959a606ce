/*
 * Loads one page of a folder, first from the cache keyed by folder, sort and offset, and otherwise
 * from fetchFolder, whose result FolderSaveMapper caches. The call blocks until the page is ready,
 * and blockingGet rethrows any fetch error.
 */
package e.a.a.d.folder

import cloud.elnovik.treasure.data.models.storage.folder.FolderContentItemResponse
import cloud.elnovik.treasure.data.models.storage.folder.FolderResponse
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

class FolderContentTask<V>(
    val repository: FolderRepository,
    val folderUuid: String,
    val sort: Map<String, String>,
    val offset: Int,
    val parentUuid: String,
    val limit: Int,
    val sharedOnly: Boolean,
    val favoriteOnly: Boolean
) : Callable<V> {
    override fun call(): V {
        return (FolderRepository.loadCachedContents(repository, folderUuid, sort, offset)?.blockingGet() ?: run {
            // parentUuid, sharedOnly and favoriteOnly shape only the server request; the cache key
            // is built without them, so requests that differ only in these values read the same
            // cache entry.
            repository.dataManager.fetchFolder(repository.dataManager.getTokenInfo(), parentUuid, folderUuid, offset, limit, sort, sharedOnly, favoriteOnly)
                .subscribeOn(Schedulers.io())
                .map(FolderSaveMapper<FolderResponse, List<FolderContentItemResponse>>(this))
                .blockingGet()
        }) as V
    }
}
