/*
 * Caches a nonempty favourites page from the server under the fixed folder id and cache type
 * FAVORITES, then returns the page's items unchanged.
 */
package e.a.a.d.folder

import cloud.elnovik.treasure.data.models.storage.folder.FolderResponse
import io.reactivex.functions.Function

class FavoritesMapper<T, R>(private val task: FavoritesTask<*>) : Function<T, R> {

    override fun apply(value: T & Any): R {
        val apiResult = value as FolderResponse
        if (apiResult.contents.isNotEmpty()) {
            FolderRepository.saveContents(task.repository, apiResult.contents, "FAVORITES", task.sort, task.offset, "FAVORITES")
        }
        return apiResult.contents as R
    }

}
