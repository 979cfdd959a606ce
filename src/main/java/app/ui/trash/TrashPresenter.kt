package app.ui.trash

import android.annotation.SuppressLint
import androidx.paging.PagingData
import app.storage.folder.FolderContentUseCase
import app.storage.folder.presenter.FolderPresenter
import app.task.error.CompletableErrorObserver
import app.task.error.SingleErrorObserver
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.pagingSource.TrashRxPagingSource
import app.storage.api.StorageRepository
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import app.files.usecase.StorageRepositoryHolder2
import cloud.elnovik.treasure.domain.useCase.storage.trash.ClearTrashUseCase
import cloud.elnovik.treasure.domain.useCase.storage.trash.DeleteMultiplePermanentlyUseCase
import cloud.elnovik.treasure.domain.useCase.storage.trash.DeletePermanentlyUseCase
import folder.content.paging.FolderContentPagingSource
import io.reactivex.Completable

class TrashPresenter : FolderPresenter<TrashView>() {

    /**
     * The factory runs on first access, so appComponent is read only when the repository is first
     * needed.
     */
    private val repository: StorageRepository by lazy(TrashRepositoryFactory.instance)

    private val deletePermanentlyUseCase by lazy {
        DeletePermanentlyUseCase(repository)
    }

    private val deleteMultiplePermanentlyUseCase by lazy {
        DeleteMultiplePermanentlyUseCase(repository)
    }

    private val clearTrashUseCase by lazy {
        ClearTrashUseCase(repository)
    }

    private val getTCloudStorageUuidUseCase by lazy {
        StorageRepositoryHolder2(repository)
    }

    private var pagingSource: FolderContentPagingSource? = null

    private var folderContentUseCase: FolderContentUseCase? = null

    @SuppressLint("CheckResult")
    override fun initialize() {
        // Queued until a view attaches. It puts the view into the loading state before the first
        // page arrives.
        runWhenViewAttached {
            view?.showLoading()
            view?.setEmptyViewVisible(false)
            view?.setLoading(false)
        }

        // Each initialize builds a new paging source from the storage uuid and the shared
        // cacheMap.
        pagingSource = TrashRxPagingSource(
            App.instance.dataManager,
            baseStorageModel.uuid,
            cacheMap,
            baseStorageModel
        )

        (repository as StorageRepository).folderContentPagingSource = (
            pagingSource as TrashRxPagingSource
        )

        // Drops the previous load's subscriptions before the use case is replaced, so two loads
        // never feed the view at once.
        folderContentUseCase?.disposables?.clear()

        folderContentUseCase = FolderContentUseCase(repository)

        val obs = folderContentUseCase!!

        val observer = PagingObserver()

        // the fourth parameter keeps its default value
        val folderContentParams = FolderContentUseCase.Params(
            baseStorageModel,
            baseStorageModel.uuid,
            cacheMap
        )
        // folderUuid follows the storage root, the same uuid the paging source uses.
        folderUuid = baseStorageModel.uuid

        obs.execute(observer, folderContentParams)
    }

    override fun destroy() {
        super.destroy()

        val obs = folderContentUseCase

        // The use case is null if initialize never ran.
        if (obs != null) {
            obs.disposables.clear()
        }

        // Reading these lazy use cases builds them if they don't exist yet, which also creates the
        // repository.
        val us = deletePermanentlyUseCase

        us.disposables.clear()

        val usm = deleteMultiplePermanentlyUseCase

        usm.disposables.clear()

        val clearUseCase = clearTrashUseCase

        clearUseCase.disposables.clear()
    }

    /**
     * For trash, reloading means clearing the trash cache; callers get that Completable.
     */
    override fun loadFolderContent(): Completable {
        return clearTrashCache()
    }

    inner class PagingObserver : SingleErrorObserver<PagingData<BaseFolderContentItemModel>>() {
        override fun onNext(pagingData: PagingData<BaseFolderContentItemModel>) {
            runWhenViewAttached(
                ShowPagingDataAction(
                    this,
                    pagingData
                )
            )
        }

        override fun handleError(exception: BaseExceptionModel) {
            // The view leaves the loading state before the shared load-error handling runs.
            runWhenViewAttached { view?.setLoading(true) }
            this@TrashPresenter.handleLoadError(exception)
        }
    }

    inner class ClearTrashObserver : CompletableErrorObserver() {
        /**
         * After the trash is emptied: blank the list, drop the cache, clear provider delete
         * markers, then rebuild paging.
         */
        override fun onComplete() {

            runWhenViewAttached {
                view?.hideLoading()
                view?.setLoading(true)
                view?.dismissMenu()
                // An empty PagingData removes the old rows at once, before the reload emits.
                view?.submitList(PagingData.empty())
            }

            clearTrashCache()
            loadFolderContent()

            val prefsStore = App.instance.dataManager.preferences

            // drop the pending delete marker of every provider
            for (i in 0..4) {
                val provider = Provider.values()[i]
                // For a provider named FOO, the key is FOO_PREF_KEY_DELETE.
                val key = provider.name + "_PREF_KEY_DELETE"

                var deleteFile = prefsStore.prefs.getString(key, "")

                // Only non-empty markers are reset, to an empty string.
                if (!deleteFile.isNullOrEmpty()) {
                    prefsStore.setDeleteMarker(provider.name, "")
                }
            }

            // Re-initializing swaps in a new paging source and use case and disposes the old
            // subscriptions.
            initialize()
        }

        override fun handleError(exception: BaseExceptionModel) {
            runWhenViewAttached { view?.setLoading(true) }
            // Even on failure, the cache is dropped and reloaded before the error is reported.
            clearTrashCache()
            loadFolderContent()
            this@TrashPresenter.handleActionError(exception)
        }
    }
}
