/*
 * Caches a nonempty trash page under the task's folderUuid with cache type TRASH, then returns the
 * page's items unchanged.
 */
package e.a.a.d.folder

import cloud.elnovik.treasure.data.models.storage.folder.FolderResponse
import io.reactivex.functions.Function

class TrashMapper<T, R>(private val task: TrashTask<*>) : Function<T, R> {

    override fun apply(value: T & Any): R {
        val apiResult = value as FolderResponse
        if (apiResult.contents.isNotEmpty()) {
            FolderRepository.saveContents(task.repository, apiResult.contents, task.folderUuid, task.sort, task.offset, "TRASH")
        }
        return apiResult.contents as R
    }

}
