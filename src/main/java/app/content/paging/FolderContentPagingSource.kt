/*
 * Loads one folder's items page by page from the repository for the paging library, using the
 * offset from the page key (0 when absent), the requested load size and the given sort. The result
 * moves to the io scheduler, is mapped to folder items together with the storage model and wrapped
 * into a page, and a failure becomes LoadResult.Error.
 */
package app.content.paging

import e.a.a.d.folder.FolderRepository
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import folder.content.paging.FolderContentPagingSource as BaseFolderContentPagingSource
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.BaseStorageModel
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

internal class FolderContentPagingSource(
    private val cacheManager: FolderRepository,
    private val folderUuid: String,
    private val sort: Map<String, String>,
    private val baseStorage: BaseStorageModel) : BaseFolderContentPagingSource() {

    override fun loadSingle(params: LoadParams<Int>): Single<LoadResult<Int, BaseFolderContentItemModel>> {
        val offset = params.key ?: 0
        val size = params.loadSize

        // The first flag is true only for a provider storage whose provider is not TCLOUD; any
        // other storage model passes false, as does the last argument.
        return cacheManager.getFolderContent(
                baseStorage.uuid,
                folderUuid,
                offset,
                size,
                sort,
                (baseStorage as? ProviderStorageModel)?.let { it.provider != Provider.TCLOUD } ?: false,
                false
        ).observeOn(Schedulers.io())
                .map { folderContentMapper.toFolderItems(it, baseStorage) }
                .map<LoadResult<Int, BaseFolderContentItemModel>> { it.toLoadResultPage(offset, size) }
                .onErrorReturn { LoadResult.Error(it) }
    }
}
