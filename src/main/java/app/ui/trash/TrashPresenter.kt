/*
 * Drives the trash screen. reload points the repository's content source at a new
 * TrashPagingSource and runs a fresh FolderContentUseCase, whose PagingObserver forwards each
 * PagingData to the view. Restores go through RestoreTrashUseCase, one request per storage. Each
 * successful completion empties the list, clears the delete markers and reloads, so a restore
 * spanning two storages reloads twice. destroy clears the disposables of the content, delete,
 * clear and restore use cases.
 */
package app.ui.trash

import android.annotation.SuppressLint
import androidx.paging.PagingData
import app.storage.folder.FolderContentUseCase
import app.storage.folder.presenter.FolderPresenter
import app.task.error.CompletableErrorObserver
import app.task.error.SingleErrorObserver
import cloud.elnovik.treasure.App
import app.content.paging.TrashPagingSource
import app.storage.api.StorageRepository
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import app.files.usecase.StorageRepositoryHolder2
import cloud.elnovik.treasure.domain.useCase.storage.trash.ClearTrashUseCase
import cloud.elnovik.treasure.domain.useCase.storage.trash.DeleteFromTrashUseCase
import cloud.elnovik.treasure.domain.useCase.storage.trash.DeletePermanentlyUseCase
import app.usecase.trash.RestoreTrashUseCase
import e.a.a.d.folder.FolderRepository
import folder.content.paging.FolderContentPagingSource
import io.reactivex.Completable

class TrashPresenter : FolderPresenter<TrashView>() {

    /**
     * Created once, on first access, by TrashRepositoryFactory.instance, and shared by every use
     * case built below.
     */
    override val repository: StorageRepository by lazy(TrashRepositoryFactory.instance)

    val deletePermanentlyUseCase by lazy {
        DeletePermanentlyUseCase(repository)
    }

    val deleteMultiplePermanentlyUseCase by lazy {
        DeleteFromTrashUseCase(repository)
    }

    val clearTrashUseCase by lazy {
        ClearTrashUseCase(repository)
    }

    private val getTCloudStorageUuidUseCase by lazy {
        StorageRepositoryHolder2(repository)
    }

    private val restoreTrashUseCase by lazy {
        RestoreTrashUseCase(repository)
    }

    /**
     * Holds the latest TrashPagingSource made by the content source lambda; each pager generation
     * replaces it.
     */
    private var pagingSource: FolderContentPagingSource? = null

    private var folderContentUseCase: FolderContentUseCase? = null

    @SuppressLint("CheckResult")
    override fun reload() {
        runWhenViewAttached {
            view?.showLoading()
            view?.setEmptyViewVisible(false)
            view?.setLoading(false)
        }

        // Each pager generation builds a new paging source from the storage uuid and the shared
        // cacheMap.
        (repository as StorageRepository).folderContentSource = {
            TrashPagingSource(
                FolderRepository(App.instance.dataManager),
                baseStorageModel.uuid,
                cacheMap,
                baseStorageModel
            ).also { pagingSource = it }
        }

        // Disposes the previous use case's subscriptions so that its pager no longer reaches the
        // view; on the first reload this is a no-op.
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
        folderUuid = baseStorageModel.uuid

        obs.execute(observer, folderContentParams)
    }

    override fun destroy() {
        super.destroy()

        val obs = folderContentUseCase

        // The use case is null if reload never ran.
        if (obs != null) {
            obs.disposables.clear()
        }

        // Reading these lazy properties creates any use case not yet used, only so that its
        // disposables can be cleared.
        val us = deletePermanentlyUseCase

        us.disposables.clear()

        val usm = deleteMultiplePermanentlyUseCase

        usm.disposables.clear()

        val clearUseCase = clearTrashUseCase

        clearUseCase.disposables.clear()

        restoreTrashUseCase.disposables.clear()
    }

    /**
     * Here, loading the folder content means clearing the trash cache and returning that
     * Completable; reload is what fetches the items.
     */
    override fun loadFolderContent(): Completable {
        return clearTrashCache()
    }

    /**
     * Restores the confirmed items to their folders, one request per storage they belong to.
     */
    fun deleteTrashItems(items: List<BaseFolderContentItemModel>) {
        // Sets the loading state once, up front, for all groups; an empty list sends no request
        // but still gets this reset.
        runWhenViewAttached(ResetLoadingAction(this))
        // Grouping is by storage uuid, each group with its own observer: items in storages A, A
        // and B give two requests, A with two uuids and B with one. A null storageUuid makes !!
        // throw NullPointerException.
        items.groupBy { it.storageUuid!! }.forEach { (storageUuid, group) ->
            restoreTrashUseCase.execute(ClearTrashObserver(), RestoreTrashUseCase.Params(storageUuid, group.map { it.uuid }))
        }
    }

    /**
     * Forwards each PagingData through ShowPagingDataAction; on error it sets the view's loading
     * flag and passes the exception to handleError2.
     */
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
            runWhenViewAttached { view?.setLoading(true) }
            this@TrashPresenter.handleError2(exception)
        }
    }

    /**
     * One instance per restore request; both success and failure clear the trash cache.
     */
    inner class ClearTrashObserver : CompletableErrorObserver() {
        override fun onComplete() {

            // Empties the list at once, so restored items disappear before the reload fills it
            // again.
            runWhenViewAttached {
                view?.hideLoading()
                view?.setLoading(true)
                view?.dismissMenu()
                view?.submitList(PagingData.empty())
            }

            clearTrashCache()
            loadFolderContent()

            val prefsStore = App.instance.dataManager.preferences

            // drop the pending delete marker of every provider
            for (i in 0..4) {
                // Indexes Provider.values() by position, so the enum needs at least five entries
                // or this throws ArrayIndexOutOfBoundsException.
                val provider = Provider.values()[i]
                val key = provider.name + "_PREF_KEY_DELETE"

                var deleteFile = prefsStore.prefs.getString(key, "")

                // Only a non-empty marker is reset to an empty string; a missing key reads as
                // empty and is left untouched.
                if (!deleteFile.isNullOrEmpty()) {
                    prefsStore.setDeleteMarker(provider.name, "")
                }
            }

            // Reloading swaps in a new paging source and use case and disposes the old
            // subscriptions.
            reload()
        }

        override fun handleError(exception: BaseExceptionModel) {
            // On failure the list is not emptied and no reload runs; only the cache is cleared and
            // the error is reported.
            runWhenViewAttached { view?.setLoading(true) }
            clearTrashCache()
            loadFolderContent()
            this@TrashPresenter.handleError2(exception)
        }
    }
}
