/*
 * Pages through search results and builds its page keys itself. Each load sends the offset, page
 * size, filters and the page token from the previous response, maps the contents to items and
 * reports the loaded offset to the listener.
 */
package app.content.paging

import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import androidx.paging.rxjava2.RxPagingSource
import app.crypto.DataManager
import app.mapping.FolderContentMapper
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class SearchPagingSource(private val dataManager: DataManager, private val filters: Map<String, String>, private val listener: PageListener) : RxPagingSource<Int, BaseFolderContentItemModel>() {
    /**
     * Set from every successful response and sent with the next search, so each request carries
     * the token of the last response received. It is null before the first response.
     */
    var nextPageToken: String? = null

    /**
     * Created on first use, inside the first successful load.
     */
    private val searchMapper by lazy { FolderContentMapper() }

    /**
     * Returning null makes a refresh load with no key, which restarts at offset 0.
     */
    override fun getRefreshKey(state: PagingState<Int, BaseFolderContentItemModel>): Int? {
        return null
    }

    override fun loadSingle(params: LoadParams<Int>): Single<LoadResult<Int, BaseFolderContentItemModel>> {
        val offset = params.key ?: 0
        val limit = params.loadSize
        // A page is the last one when it has fewer than 12 items. With limit 12 at offset 24,
        // prevKey is 12; 12 results give nextKey 36, and 5 results give null. The listener is
        // called before each page is built.
        return dataManager
            .search(dataManager.getTokenInfo(), offset, limit, nextPageToken, filters)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { response -> nextPageToken = response.nextPageToken }
            .map { response -> searchMapper.mapContentItems(response.contents) }
            .map<LoadResult<Int, BaseFolderContentItemModel>> { result ->
                listener.onPageChanged(offset)

                // a page with fewer than 12 items is the last one
                LoadResult.Page(
                    data = result,
                    prevKey = if (offset == 0) null else offset - limit,
                    nextKey = if (result.size < 12) null else offset + result.size
                )
            }
            .onErrorReturn { ErrorMapper.apply(it) }
    }

    object ErrorMapper : Function<Throwable, LoadResult<Int, BaseFolderContentItemModel>> {
        override fun apply(t: Throwable): LoadResult<Int, BaseFolderContentItemModel> {
            return LoadResult.Error(t)
        }
    }
}
