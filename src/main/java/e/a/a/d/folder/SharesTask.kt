/*
 * Loads one page of items shared with the user: the page cached under SHARES if loadCachedContents
 * returns one, otherwise the getSharedWithMe result, which SharesMapper caches. Everything runs
 * blocking on the thread that invokes the callable.
 */
package e.a.a.d.folder

import cloud.elnovik.treasure.data.models.storage.folder.FolderContentItemResponse
import cloud.elnovik.treasure.data.models.storage.folder.FolderResponse
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

class SharesTask<V>(
    val repository: FolderRepository,
    val sort: Map<String, String>,
    val offset: Int,
    val limit: Int
) : Callable<V> {
    override fun call(): V {
        return (FolderRepository.loadCachedContents(repository, "SHARES", sort, offset)?.blockingGet() ?: run {
            val token = repository.dataManager.getTokenInfo()
            repository.dataManager.restService.getSharedWithMe(token, offset, limit, sort)
                .subscribeOn(Schedulers.io())
                .map(SharesMapper<FolderResponse, List<FolderContentItemResponse>>(this))
                .blockingGet()
        }) as V
    }
}
