/*
 * Unlike the other actions, this one uses the view passed to invoke. It calls setLoading(true),
 * hides the loader, stops the pull-to-refresh spinner and then submits the paging data.
 */
package app.ui.trash

import androidx.paging.PagingData
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel

class ShowPagingDataAction(
    private val observer: TrashPresenter.PagingObserver,
    private val pagingData: PagingData<BaseFolderContentItemModel>,
) : Function1<
    TrashView,
    Unit,
    > {
    override fun invoke(view: TrashView) {
        view.setLoading(true)

        view.hideLoading()

        view.setLoading3(false)

        view.submitList(pagingData)
    }
}
