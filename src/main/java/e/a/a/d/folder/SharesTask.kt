package e.a.a.d.folder

import cloud.elnovik.treasure.data.models.storage.folder.FolderContentItemResponse
import cloud.elnovik.treasure.data.models.storage.folder.FolderResponse
import app.threading.a
import java.util.concurrent.Callable

class SharesTask<V>(
    val repository: FolderRepository,
    val sort: Map<String, String>,
    val offset: Int,
    val limit: Int
) : Callable<V> {
    /**
     * A cache hit returns the stored page; a null from loadCachedContents falls through to
     * getShares, whose result SharesMapper caches.
     */
    override fun call(): V {
        return (FolderRepository.loadCachedContents(repository, "SHARES", sort, offset)?.c() ?: run {
            val token = repository.dataManager.getTokenInfo()
            repository.dataManager.restService.getSharedWithMe(token, offset, limit, sort)
                .n(a.c)
                .i(SharesMapper<FolderResponse, List<FolderContentItemResponse>>(this))
                .c()
        }) as V
    }
}
