package folder.content.paging

import androidx.paging.rxjava2.RxPagingSource
import app.mapping.FolderItemMapper
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel

/**
 * Abstract base class for paging data in folder content.
 *
 * This class extends [RxPagingSource] and provides a lazy property for mapping folder items
 * and a function to convert the loaded data into a `LoadResult`.
 */
abstract class FolderContentPagingSource : RxPagingSource<Int, BaseFolderContentItemModel>() {
    /**
     * Lazy property for mapping folder items.
     */
    val folderContentMapper by lazy { FolderItemMapper() }

    /**
     * Converts the loaded data into a `LoadResult.Page`.
     *
     * @param key The current page key.
     * @param pageSize The size of the page.
     * @return The `LoadResult.Page` containing the data and pagination information.
     */
    fun List<BaseFolderContentItemModel>.toLoadResultPage(
        key: Int,
        pageSize: Int
    ): LoadResult<Int, BaseFolderContentItemModel> {

        // Keys are item offsets. For key 24 and pageSize 12: prevKey 12 and nextKey 36. A page
        // with fewer than 12 items ends the list, so nextKey is null and itemsAfter is 0.
        val folderContentPage = this
        return LoadResult.Page(
            data = folderContentPage,
            prevKey = if (key == 0) null else key - pageSize,
            nextKey = if (folderContentPage.size >= 12) key + pageSize else null,
            // Int.MIN_VALUE leaves the count before this page undefined.
            itemsBefore = Int.MIN_VALUE,
            itemsAfter = if (folderContentPage.size < 12) 0 else Int.MIN_VALUE
        )
    }
}
