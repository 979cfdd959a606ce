package app.search

import android.annotation.SuppressLint
import app.content.paging.PageListener
import app.content.paging.SearchPagingSource
import app.storage.api.StorageRepository
import app.storage.folder.presenter.FolderPresenter
import app.storage.usecase.StorageRepositoryUseCase
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage

class SearchResultsPresenter : FolderPresenter<SearchResultsView>(), PageListener {

    private val searchUseCase by lazy {
        StorageRepositoryUseCase(repository)
    }

    private var pagingSource: SearchPagingSource? = null

    override fun observeStorageUpdates() {
        runWhenViewAttached { view?.setSecureEnabled(false) }
        reload()
    }

    @SuppressLint("CheckResult")
    override fun reload() {
        // Clearing the token makes the last paging source start again from the first page. It does
        // nothing on the first call, when no source exists yet.
        pagingSource?.nextPageToken = null
        runWhenViewAttached { view?.hideLoading() }
        // The source maker is given to the repository once per presenter; each pager generation
        // takes a new source from it.
        if (pagingSource == null) {
            (repository as StorageRepository).folderContentSource =
                { SearchPagingSource(App.instance.dataManager, cacheMap, this).also { pagingSource = it } }
        }
        // Only the use-case call gets this copy with null values removed. The paging source above
        // was built with the unfiltered property map.
        @Suppress("NAME_SHADOWING")
        val cacheMap = cacheMap.filterValues { it != null }.toMap()
        searchUseCase
            .pagedStarredFiles(
                cacheMap
            ).subscribe(
                { view?.submitList(it) },
                { handleThrowable(it) }
            )
    }

    /**
     * After a file operation the hits may have changed, so the search runs again.
     */
    override fun checkStorageFullStatus() = reload()

    override fun handleWebSocketMessage(message: TreasureWSMessage) {
        // A change in the storage can add or drop hits, so the search runs again.
        reload()
    }

    override fun destroy() {
        super.destroy()
        // The use case's subscriptions are disposed after the base teardown, so the pending paged
        // query stops calling back into the view.
        searchUseCase.disposables.dispose()
    }

    /**
     * Called by the paging source, which received this presenter as its listener.
     */
    override fun onPageChanged(total: Int) {
        view?.showSearchCount(total)
    }

}
