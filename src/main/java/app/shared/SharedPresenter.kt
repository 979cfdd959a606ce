/*
 * Drives a screen that lists shared storage items in one of three modes kept in folderType: own
 * shares, items shared with the user, and public shares. reload picks the empty-state text and
 * installs on the repository a factory that builds the paging source for the current mode. It then
 * runs a fresh FolderContentUseCase whose observer passes the paged items, minus trashed files, to
 * the view. setFolderType and getFolderType keep folderType and the storage model's
 * secondaryProvider in step. A websocket message accepted by the sync interactor clears the cache
 * and reloads after a one-second delay.
 */
package app.shared

import android.annotation.SuppressLint
import android.os.Handler
import androidx.paging.PagingData
import androidx.paging.filter
import app.content.paging.PublicSharesPagingSource
import app.content.paging.SharedPagingSource
import app.content.paging.SharesPagingSource
import folder.content.paging.FolderContentPagingSource
import app.signin.presenter.BaseView
import app.storage.api.StorageRepository
import app.storage.folder.FolderContentUseCase
import app.storage.folder.presenter.FolderPresenter
import e.a.a.d.folder.FolderRepository
import app.task.error.MaybeErrorObserver
import app.task.error.SingleErrorObserver
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.SecondaryProvider
import cloud.elnovik.treasure.domain.model.storage.storage.SecondaryStorageModel
import io.reactivex.Completable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SharedPresenter : FolderPresenter<SharedView>() {

    /**
     * Declared as a StorageRepository, so the cast to StorageRepository in reload holds.
     */
    override val repository: StorageRepository by lazy {
        StorageRepository(App.instance.dataManager)
    }

    // 0: own shares, 1: shared with me, 2: public shares
    private var folderType: Int = 0

    /**
     * Holds the loader of the latest reload so that the next reload and destroy can dispose its
     * subscriptions.
     */
    private var folderLoader: FolderContentUseCase? = null

    init {
        tag = "SharePresenter"
    }

    @SuppressLint("CheckResult")
    override fun reload() {
        runWhenViewAttached {
            // Only mode 1, shared with me, has its own empty-state text; modes 0 and 2 and any
            // other value use the own-shares text.
            val (titleId, descriptionId) = if (folderType != 1) {
                R.string.my_shared_files_empty_title to R.string.my_shared_files_empty_desc
            } else {
                R.string.shared_with_me_empty_title to R.string.shared_with_me_empty_desc
            }
            view?.showEmptyState(titleId, descriptionId)
            view?.hideLoading()
            view?.showLoading(false)
            view?.setLoading(false)
        }
        val repositoryImpl = repository as StorageRepository
        // The lambda reads folderType when the repository calls it, not when it is assigned, so
        // each new source follows the mode current at that moment. Values other than 1 and 2 fall
        // through to SharesPagingSource.
        repositoryImpl.folderContentSource = { when (folderType) {
            1 -> {
                SharedPagingSource(
                    App.instance.dataManager,
                    baseStorageModel.uuid,
                    cacheMap,
                    baseStorageModel
                )
            }
            2 -> PublicSharesPagingSource(
                FolderRepository(App.instance.dataManager),
                cacheMap,
                baseStorageModel
            )
            else -> {
                SharesPagingSource(
                    FolderRepository(App.instance.dataManager),
                    cacheMap,
                    baseStorageModel
                )
            }
        } }
        // Stops the previous loader's subscriptions before a new loader starts.
        folderLoader?.disposables?.dispose()
        folderLoader = FolderContentUseCase(repository)
        val params = FolderContentUseCase.Params(
            baseStorageModel,
            baseStorageModel.uuid,
            cacheMap
        )
        // Recorded here because clearFolderCache uses it as the cache id in mode 1.
        folderUuid = baseStorageModel.uuid
        folderLoader!!.execute(
            FolderObserver(),
            params
        )
    }

    override fun handleWebSocketMessage(message: TreasureWSMessage) {
        BaseView.log(tag, message.toJsonString())
        webSocketSyncInteractor.handleMessage(message, MessageObserver())
    }

    override fun destroy() {
        super.destroy()
        folderLoader?.disposables?.dispose()
    }

    /**
     * Maps the model's provider back to a mode: SHARED gives 1 and PUBLIC_SHARE gives 2. Any other
     * provider, or a model that is not a SecondaryStorageModel, gives 0.
     */
    fun getFolderType(): Int {
        if (baseStorageModel is SecondaryStorageModel) {
            return when ((baseStorageModel as SecondaryStorageModel).secondaryProvider) {
                SecondaryProvider.SHARED -> 1
                SecondaryProvider.PUBLIC_SHARE -> 2
                else -> 0
            }
        }
        return 0
    }

    /**
     * Writes the mode into the model's provider as the inverse of getFolderType, so a value of 3
     * is stored as SHARES and reads back as 0. Every call ends in a reload.
     */
    fun setFolderType(folderType: Int) {
        this.folderType = folderType
        if (baseStorageModel is SecondaryStorageModel) {
            (baseStorageModel as SecondaryStorageModel).secondaryProvider = when (this.folderType) {
                1 -> SecondaryProvider.SHARED
                2 -> SecondaryProvider.PUBLIC_SHARE
                else -> SecondaryProvider.SHARES
            }
        }
        reload()
    }

    override fun clearFolderCache(): Completable {
        // The extra clearing runs only after the parent's clearing completes; if that clearing
        // fails, this block is skipped.
        return super.clearFolderCache().doOnComplete {
            // Modes 0 and 2 use fixed ids; mode 1 and any other value use the uuid that reload
            // recorded.
            val shareCacheId = when (folderType) {
                0 -> "SHARES"
                2 -> "PUB_SHARES"
                else -> folderUuid
            }
            clearStorageCache()
            repository.cancelUpload(shareCacheId!!)
        }
    }

    inner class FolderObserver : SingleErrorObserver<PagingData<BaseFolderContentItemModel>>() {

        override fun onNext(pagingData: PagingData<BaseFolderContentItemModel>) {
            runWhenViewAttached {
                view?.setLoading(true)
                view?.hideLoading()
                // Keeps every item that is not a file and each file whose trashed flag is false.
                // For example, a page holding a folder, a trashed file and a live file submits
                // only the folder and the live file.
                view?.submitList(pagingData.filter {
                    it !is TreasureFileItemModel || !it.trashed
                })
            }
        }

        override fun handleError(exception: BaseExceptionModel) {
            this@SharedPresenter.handleError2(exception)
        }

    }

    inner class MessageObserver : MaybeErrorObserver<TreasureWSMessage>() {

        override fun onSuccess(result: TreasureWSMessage) {
            // The coroutine runs on the main dispatcher, so the no-argument Handler binds to the
            // main looper and runs the block about 1000 ms later on the main thread.
            CoroutineScope(Job() + Dispatchers.Main).launch {
                Handler().postDelayed({
                    clearFolderCache().subscribe()
                    // Reading the mode back from the model and setting it again triggers a full
                    // reload with a fresh loader.
                    setFolderType(getFolderType())
                }, 1000)
            }
        }

    }

}
