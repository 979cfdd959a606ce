/*
 * Fetches one page of recent files from getRecentFiles on every call without reading the cache
 * first, though RecentMapper still saves each nonempty page under RECENT. The call blocks until
 * the server answers.
 */
package e.a.a.d.folder

import cloud.elnovik.treasure.data.models.storage.folder.FolderContentItemResponse
import cloud.elnovik.treasure.data.models.storage.folder.FolderResponse
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

class RecentTask<V>(
    val repository: FolderRepository,
    val offset: Int,
    val limit:  Int,
    val sort: Map<String, String>
) : Callable<V> {
    override fun call(): V {
        val token = repository.dataManager.getTokenInfo()
        return repository.dataManager.restService.getRecentFiles(token, offset, limit, sort)
            .subscribeOn(Schedulers.io())
            .map(RecentMapper<FolderResponse, List<FolderContentItemResponse>>(this))
            .blockingGet() as V
    }
}
