/*
 * Loads one page of favourites. If loadCachedContents finds a page cached under the FAVORITES key,
 * that page is returned. Otherwise the page is fetched from the server, cached by FavoritesMapper
 * and returned. All of this blocks the calling thread.
 */
package e.a.a.d.folder

import cloud.elnovik.treasure.data.models.storage.folder.FolderContentItemResponse
import cloud.elnovik.treasure.data.models.storage.folder.FolderResponse
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

class FavoritesTask<V>(
    val repository: FolderRepository,
    val sort: Map<String, String>,
    val offset: Int,
    val limit:  Int
) : Callable<V> {
    override fun call(): V {
        return (FolderRepository.loadCachedContents(repository, "FAVORITES", sort, offset)?.blockingGet() ?: run {
            val token = repository.dataManager.getTokenInfo()
            repository.dataManager.restService.getFavoriteFiles(token, offset, limit, sort)
                .subscribeOn(Schedulers.io())
                .map(FavoritesMapper<FolderResponse, List<FolderContentItemResponse>>(this))
                .blockingGet()
        }) as V
    }
}
