/*
 * Loads favorite items page by page from the repository for the paging library, starting from the
 * offset in the page key (0 on the first load) with the requested size and sort. Results move to
 * the io scheduler, are mapped to file items and wrapped into a page, and any failure is returned
 * as LoadResult.Error instead of an error signal.
 */
package app.content.paging

import e.a.a.d.folder.FolderRepository
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import folder.content.paging.FolderContentPagingSource as BaseFolderContentPagingSource
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

internal class FavoritesPagingSource(
    private val cacheManager: FolderRepository,
    private val sort: Map<String, String>
) : BaseFolderContentPagingSource() {

    override fun loadSingle(params: LoadParams<Int>): Single<LoadResult<Int, BaseFolderContentItemModel>> {
        val offset = params.key ?: 0
        val size = params.loadSize

        return cacheManager.getFavoriteContent(sort, offset, size)
                .observeOn(Schedulers.io())
                .map { folderContentMapper.toFileItems(it) }
                .map<LoadResult<Int, BaseFolderContentItemModel>> { it.toLoadResultPage(offset, size) }
                .onErrorReturn { LoadResult.Error(it) }
    }
}
