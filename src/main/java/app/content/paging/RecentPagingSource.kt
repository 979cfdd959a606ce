/*
 * Loads recently used files page by page, keyed by item offset. A RecentTask gets the offset, page
 * size and sort map, its responses are mapped to file items with no storage model, and the list
 * becomes a page.
 */
package app.content.paging

import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import e.a.a.d.folder.FolderRepository
import e.a.a.d.folder.RecentTask
import folder.content.paging.FolderContentPagingSource
import cloud.elnovik.treasure.data.models.storage.folder.FolderContentItemResponse
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class RecentPagingSource(private val cacheManager: FolderRepository, private val sort: Map<String, String>) : FolderContentPagingSource() {
    override fun loadSingle(params: LoadParams<Int>): Single<LoadResult<Int, BaseFolderContentItemModel>> {
        // A null key on the first load means offset 0. Later keys come from the pages this source
        // returns.
        val offset = params.key ?: 0
        val limit = params.loadSize
        // The task runs on an IO thread through subscribeOn, and mapping runs on the IO scheduler
        // from the last observeOn. Errors become LoadResult.Error through ErrorMapper.
        return Single.fromCallable(RecentTask<List<FolderContentItemResponse>>(cacheManager, offset, limit, sort))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { response -> folderContentMapper.toFileItems(response) }
            .map { result -> result.toLoadResultPage(offset, limit) }
            .onErrorReturn { ErrorMapper.apply(it) }
    }

    /**
     * Wraps the throwable unchanged in LoadResult.Error.
     */
    object ErrorMapper : Function<Throwable, LoadResult<Int, BaseFolderContentItemModel>> {
        override fun apply(t: Throwable): LoadResult<Int, BaseFolderContentItemModel> {
            return LoadResult.Error(t)
        }
    }
}
