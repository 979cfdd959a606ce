/*
 * Loads one page of public shares. It returns the page cached under PUB_SHARES when
 * loadCachedContents finds one, and otherwise blocks on getPublicSharedFiles, whose result
 * PubSharesMapper caches. blockingGet rethrows a server error to the Single that runs this
 * callable.
 */
package e.a.a.d.folder

import cloud.elnovik.treasure.data.models.storage.folder.FolderContentItemResponse
import cloud.elnovik.treasure.data.models.storage.folder.FolderResponse
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

class PubSharesTask<V>(
    val repository: FolderRepository,
    val sort: Map<String, String>,
    val offset: Int,
    val limit: Int
) : Callable<V> {
    override fun call(): V {
        return (FolderRepository.loadCachedContents(repository, "PUB_SHARES", sort, offset)?.blockingGet() ?: run {
            val token = repository.dataManager.getTokenInfo()
            repository.dataManager.restService.getPublicSharedFiles(token, offset, limit, sort)
                .subscribeOn(Schedulers.io())
                .map(PubSharesMapper<FolderResponse, List<FolderContentItemResponse>>(this))
                .blockingGet()
        }) as V
    }
}
