/*
 * Caches a nonempty recent-files page under folder id and cache type RECENT and returns the page's
 * items as they came.
 */
package e.a.a.d.folder

import cloud.elnovik.treasure.data.models.storage.folder.FolderResponse
import io.reactivex.functions.Function

class RecentMapper<T, R>(private val task: RecentTask<*>) : Function<T, R> {

    override fun apply(value: T & Any): R {
        val apiResult = value as FolderResponse
        if (apiResult.contents.isNotEmpty()) {
            FolderRepository.saveContents(task.repository, apiResult.contents, "RECENT", task.sort, task.offset, "RECENT")
        }
        return apiResult.contents as R
    }

}
