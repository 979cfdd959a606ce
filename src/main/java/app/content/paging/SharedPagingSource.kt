/*
 * Loads the files of one shared item, identified by sharedUuid, straight from the REST service
 * page by page. The key is the item offset, and the response contents are mapped to folder items
 * bound to the given storage.
 */
package app.content.paging

import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import app.crypto.DataManager
import folder.content.paging.FolderContentPagingSource
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.BaseStorageModel
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class SharedPagingSource(private val cacheManager: DataManager, private val sharedUuid: String, private val sort: Map<String, String>, private val baseStorage: BaseStorageModel) : FolderContentPagingSource() {
    override fun loadSingle(params: LoadParams<Int>): Single<LoadResult<Int, BaseFolderContentItemModel>> {
        // A null key on the first load means offset 0.
        val offset = params.key ?: 0
        val limit = params.loadSize

        // The request sends a count of 12, while toLoadResultPage receives the Paging load size.
        // The call is subscribed on an IO thread, and any error becomes LoadResult.Error.
        return cacheManager
            .restService.getSharedFiles(cacheManager.getTokenInfo(), sharedUuid, offset, 12, sort)
            .subscribeOn(Schedulers.io())
            .map { response -> folderContentMapper.toFolderItems(response.contents, baseStorage) }
            .map { result -> result.toLoadResultPage(offset, limit) }
            .onErrorReturn { ErrorMapper.apply(it) }
    }

    object ErrorMapper : Function<Throwable, LoadResult<Int, BaseFolderContentItemModel>> {
        override fun apply(t: Throwable): LoadResult<Int, BaseFolderContentItemModel> {
            return LoadResult.Error(t)
        }
    }
}
