/*
 * Loads public shares one page at a time, using the item offset as the page key. Each load runs a
 * PubSharesTask, maps its responses to folder items bound to the given storage, and wraps them in
 * a page built from the offset and page size.
 */
package app.content.paging

import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import e.a.a.d.folder.FolderRepository
import e.a.a.d.folder.PubSharesTask
import folder.content.paging.FolderContentPagingSource
import cloud.elnovik.treasure.data.models.storage.folder.FolderContentItemResponse
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.BaseStorageModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class PublicSharesPagingSource(private val cacheManager: FolderRepository, private val sort: Map<String, String>, private val baseStorage: BaseStorageModel) : FolderContentPagingSource() {
    override fun loadSingle(params: LoadParams<Int>): Single<LoadResult<Int, BaseFolderContentItemModel>> {
        // The first load has no key, so it starts at offset 0.
        val offset = params.key ?: 0
        val limit = params.loadSize

        // subscribeOn runs the task on an IO thread, and the mappers run on the IO scheduler set
        // by the last observeOn. onErrorReturn turns any failure into an error result rather than
        // an error signal.
        return Single.fromCallable(PubSharesTask<List<FolderContentItemResponse>>(cacheManager, sort, offset, limit))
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
