package e.a.a.d.folder

import cloud.elnovik.treasure.data.models.storage.folder.FolderResponse
import u0.a.v.e_2

class PubSharesMapper<T, R>(private val task: PubSharesTask<*>) : e_2<T, R> {

    /**
     * Non-empty pages are cached under PUB_SHARES as both folder id and cache type; the list is
     * returned as is.
     */
    override fun a(value: T): R {
        val apiResult = value as FolderResponse
        if (apiResult.contents.isNotEmpty()) {
            FolderRepository.saveContents(task.repository, apiResult.contents, "PUB_SHARES", task.sort, task.offset, "PUB_SHARES")
        }
        return apiResult.contents as R
    }

}
