/*
 * Loads trash contents for the id trashUuid one page at a time, keyed by item offset. A TrashTask
 * receives the id, sort map, offset and page size. Its responses are mapped to folder items bound
 * to the given storage and wrapped in a page.
 */
package app.content.paging

import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import e.a.a.d.folder.FolderRepository
import e.a.a.d.folder.TrashTask
import folder.content.paging.FolderContentPagingSource
import cloud.elnovik.treasure.data.models.storage.folder.FolderContentItemResponse
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.BaseStorageModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class TrashPagingSource(private val cacheManager: FolderRepository, private val trashUuid: String, private val sort: Map<String, String>, private val baseStorage: BaseStorageModel)
    : FolderContentPagingSource() {
    override fun loadSingle(params: LoadParams<Int>): Single<LoadResult<Int, BaseFolderContentItemModel>> {
        // The first load has no key and starts at offset 0.
        val offset = params.key ?: 0
        val limit = params.loadSize

        // subscribeOn runs the task on an IO thread, and mapping happens on the IO scheduler from
        // the last observeOn. Errors come back as LoadResult.Error.
        return Single.fromCallable(TrashTask<List<FolderContentItemResponse>>(cacheManager, trashUuid, sort, offset, trashUuid, limit))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { result -> folderContentMapper.toFolderItems(result, baseStorage) }
            .map { result -> result.toLoadResultPage(offset, limit) }
            .onErrorReturn { ErrorMapper.apply(it) }
    }

    object ErrorMapper : Function<Throwable, LoadResult<Int, BaseFolderContentItemModel>> {
        override fun apply(t: Throwable): LoadResult<Int, BaseFolderContentItemModel> {
            return LoadResult.Error(t)
        }
    }
}
