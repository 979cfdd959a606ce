/*
 * Caches a nonempty shared-with-me page under folder id and cache type SHARES, the key SharesTask
 * reads, and returns the items unchanged.
 */
package e.a.a.d.folder

import cloud.elnovik.treasure.data.models.storage.folder.FolderResponse
import io.reactivex.functions.Function

class SharesMapper<T, R>(private val task: SharesTask<*>) : Function<T, R> {

    override fun apply(value: T & Any): R {
        val apiResult = value as FolderResponse
        if (apiResult.contents.isNotEmpty()) {
            FolderRepository.saveContents(task.repository, apiResult.contents, "SHARES", task.sort, task.offset, "SHARES")
        }
        return apiResult.contents as R
    }

}
