/*
 * Caches a nonempty public-shares page under the fixed folder id and cache type PUB_SHARES, which
 * PubSharesTask looks up, then returns the items unchanged.
 */
package e.a.a.d.folder

import cloud.elnovik.treasure.data.models.storage.folder.FolderResponse
import io.reactivex.functions.Function

class PubSharesMapper<T, R>(private val task: PubSharesTask<*>) : Function<T, R> {

    override fun apply(value: T & Any): R {
        val apiResult = value as FolderResponse
        if (apiResult.contents.isNotEmpty()) {
            FolderRepository.saveContents(task.repository, apiResult.contents, "PUB_SHARES", task.sort, task.offset, "PUB_SHARES")
        }
        return apiResult.contents as R
    }

}
