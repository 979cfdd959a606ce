package app.favorites

import android.annotation.SuppressLint
import androidx.paging.PagingData
import app.content.paging.FavoritesPagingSource
import app.file.GetSortedItemsUseCase
import app.signin.presenter.BaseView
import app.storage.folder.presenter.FolderPresenter
import app.storage.folder.presenter.OptionsView
import app.task.error.SingleErrorObserver
import cloud.elnovik.treasure.App
import app.storage.api.StorageRepository
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import e.a.a.d.folder.FolderRepository
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel

class FavoritesPresenter : FolderPresenter<FavoritesView>() {
    private var pager: GetSortedItemsUseCase? = null

    /**
     * Lazy, so it is built on first use and kept for the presenter's life. reload casts it to
     * StorageRepository.
     */
    override val repository: StorageRepository by lazy {
        StorageRepository(
            App.instance.dataManager
        )
    }


    @SuppressLint("CheckResult")
    override fun reload() {
        // Each cast is a safe call, so a view lacking an interface skips that reset.
        runWhenViewAttached {
            (view as? BaseView)?.hideLoading()
            (view as? FavoritesView)?.setRefreshing(false)
            (view as? OptionsView)?.setLoading(false)
        }

        // Set favorites data source
        (repository as StorageRepository).folderContentSource = {
            FavoritesPagingSource(
                FolderRepository(App.instance.dataManager),
                cacheMap
            )
        }

        // Dispose the previous use case and create a new one
        pager?.disposables?.dispose()
        // Each reload replaces the pager, and the pager!! below relies on this assignment.
        pager = GetSortedItemsUseCase(repository)

        // Execute Paging Request
        (pager!!.execute(
            PagingObserver(),
            GetSortedItemsUseCase.Params(cacheMap)
        ))
    }

    override fun destroy() {
        super.destroy()

        // pager is null if reload never ran, so the safe call skips it.
        pager?.disposables?.dispose()
    }

    inner class PagingObserver : SingleErrorObserver<PagingData<BaseFolderContentItemModel>>() {
        override fun handleError(exception: BaseExceptionModel) {
            this@FavoritesPresenter.handleError2(exception)
        }

        override fun onNext(pagingData: PagingData<BaseFolderContentItemModel>) {
            runWhenViewAttached {
                (view as? OptionsView)?.submitList(pagingData)
            }
        }
    }

    /**
     * The let discards the result of super.loadFolderContent(), so this returns whatever
     * clearCache("FAVORITES") returns, and the clear always runs after the super call.
     */
    override fun loadFolderContent() = super.loadFolderContent().let { clearCache("FAVORITES") }

}
