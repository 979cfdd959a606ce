/*
 * Caches a nonempty folder page from fetchFolder under the task's folder, sort and offset, then
 * returns the page's items unchanged.
 */
package e.a.a.d.folder

import cloud.elnovik.treasure.data.models.storage.folder.FolderResponse
import io.reactivex.functions.Function

class FolderSaveMapper<T, R>(private val task: FolderContentTask<*>) : Function<T, R> {

    override fun apply(value: T & Any): R {
        val apiResult = value as FolderResponse
        if (apiResult.contents.isNotEmpty()) {
            // The cache type is the first item's providerType, or FOLDER when that is null; an
            // empty page is not saved at all.
            FolderRepository.saveContents(
                task.repository,
                apiResult.contents,
                task.folderUuid,
                task.sort,
                task.offset,
                apiResult.contents.firstOrNull()?.providerType ?: "FOLDER"
            )
        }
        return apiResult.contents as R
    }

}
