/*
 * Presenter for the recent-files list, built on FolderPresenter. reload clears the loading
 * indicators and points the repository at a RecentPagingSource factory keyed by cacheMap. It then
 * replaces the sorted-items use case, whose PagingObserver sends paging data to the view or passes
 * errors to handleError2. destroy disposes that use case. clearFolderCache also clears the
 * "RECENT" cache once the parent clear completes.
 */
package recent.list

import android.annotation.SuppressLint
import androidx.paging.PagingData
import app.content.paging.RecentPagingSource
import app.files.usecase.ObserveSortedItemsUseCase
import app.storage.api.StorageRepository
import app.storage.folder.presenter.FolderPresenter
import app.task.error.SingleErrorObserver
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import e.a.a.d.folder.FolderRepository

class RecentPresenter : FolderPresenter<RecentView>() {

    /**
     * Built on first access from the application's data manager.
     */
    override val repository: StorageRepository by lazy {
        StorageRepository(
            App.instance.dataManager
        )
    }

    private  var recentFilesUseCase: ObserveSortedItemsUseCase? = null

    override fun handleWebSocketMessage(message: TreasureWSMessage) {
        TODO("Not yet implemented")
    }

    @SuppressLint("CheckResult")
    override fun reload() {
        runWhenViewAttached {
            view?.hideLoading()
            view?.setLoading2(false)
            view?.setLoading(false)
        }
        (repository as StorageRepository).folderContentSource = {
            RecentPagingSource(
                sort = cacheMap,
                cacheManager = FolderRepository(App.instance.dataManager)
            )
        }
        // Disposes the previous use case's subscriptions before replacing it, so an older observer
        // cannot keep submitting lists after a reload.
        recentFilesUseCase?.disposables?.clear()
        recentFilesUseCase = ObserveSortedItemsUseCase(repository)
        recentFilesUseCase!!.execute(
            PagingObserver(),
            ObserveSortedItemsUseCase.Params(cacheMap)
        )
    }

    override fun destroy() {
        super.destroy()
        recentFilesUseCase?.disposables?.clear()

    }


    override fun clearFolderCache() = super.clearFolderCache()
        .doOnComplete {
            clearCache("RECENT")
        }


    inner class PagingObserver : SingleErrorObserver<PagingData<BaseFolderContentItemModel>>() {

        override fun onSuccess(pagingData: PagingData<BaseFolderContentItemModel>) {
            // Paging data reaches the view only through runWhenViewAttached.
            runWhenViewAttached {
                view?.submitList(pagingData)
            }
        }

        override fun onError(exception: BaseExceptionModel) {
            handleError2(exception)
        }

    }
}
