/*
 * Drives a file manager screen around a stack of folders whose last entry is the folder shown.
 * loadFolder points the repository's paging source at that folder and runs a content use case,
 * whose PagingData reaches the view through PagingObserver. pushFolder and loadFileParents grow
 * the stack, and loadParents watches load events of the current folder to trigger reloads. Upload,
 * create and trash requests go through their own use cases; inner observers turn each result into
 * view actions, and the create and trash observers reload the folder on success. Methods reading
 * folderStack.last need a non-empty stack.
 */
package app.folder.action

import android.annotation.SuppressLint
import android.net.Uri
import androidx.paging.PagingData
import app.content.paging.FolderContentPagingSource
import app.copy2.UploadFilesUseCase2
import app.data.load.impl.UploadLoadManager
import app.files.usecase.ObserveFolderUploadsUseCase
import app.signin.presenter.BaseView
import app.storage.api.StorageRepository
import app.storage.file.UriFileSourceImpl
import app.storage.folder.CreateFolderUseCase
import app.storage.folder.GetFolderUseCase
import app.storage.folder.FolderContentUseCase
import app.storage.folder.presenter.FolderPresenter
import app.storage.usecase.GetFileParentsUseCase
import e.a.a.d.folder.FolderRepository
import app.task.error.MaybeErrorObserver
import app.task.error.SingleErrorObserver
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.data.models.storage.events.BaseLoadEvent
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import cloud.elnovik.treasure.domain.model.error.BigFileException
import cloud.elnovik.treasure.domain.model.error.IllegalFileException
import cloud.elnovik.treasure.domain.model.error.NotSupportedFileVersionException
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.HttpBoxExceptionModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.FolderItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationItem
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import java.util.LinkedList

class FileManagerPresenter : FolderPresenter<FolderActionView>() {
    /**
     * Built on first access; loadFolder casts it back to StorageRepository to set its
     * folderContentSource.
     */
    override val repository: StorageRepository by lazy {
        StorageRepository(App.instance.dataManager)
    }

    /**
     * Combines a URI file source with the shared UploadLoadManager instance, and is used by
     * uploadFiles.
     */
    private val preUploadFileUseCase: UploadFilesUseCase2 by lazy {
        UploadFilesUseCase2(UriFileSourceImpl(App.instance.dataManager),
                UploadLoadManager.getInstance(App.instance.dataManager))
    }

    private val createFolderUseCase: CreateFolderUseCase by lazy {
        CreateFolderUseCase(repository)
    }

    /**
     * Used only by trashFolder, with TrashObserver receiving the result.
     */
    private val deleteFolderUseCase: GetFolderUseCase by lazy {
        GetFolderUseCase(repository)
    }

    private val getFileParentsUseCase: GetFileParentsUseCase by lazy {
        GetFileParentsUseCase(repository)
    }

    /**
     * Replaced on every loadFolder call after its disposables are cleared, so a previous folder's
     * request no longer delivers results.
     */
    private var currentLoader: FolderContentUseCase? = null

    /**
     * Follows the same replace-and-clear pattern, managed by loadParents.
     */
    private var parentsLoader: ObserveFolderUploadsUseCase? = null

    /**
     * Navigation path whose last item is the current folder. pushFolder keeps items unique by
     * equality, and the whole list is passed to showNavigationItems.
     */
    val folderStack = LinkedList<NavigationItem>()

    init {
        tag = "FileManagerPresenter"
    }

    @SuppressLint("CheckResult")
    fun loadFolder() {
        // With an empty stack nothing is requested; only the loading and selection flags are
        // reset.
        if (folderStack.isNotEmpty()) {
            val currentFolder = folderStack.last
            runWhenViewAttached {
                view?.showNavigationItems(folderStack)
                view?.setEditable(false)
                view?.setLoading(false)
                view?.setSelectionMode(false)
                view?.hideProgress()
            }

            // The paging source has to be set on the repository before the content is requested
            (repository as StorageRepository).folderContentSource = {
                FolderContentPagingSource(FolderRepository(App.instance.dataManager), currentFolder.uuid, cacheMap, baseStorageModel)
            }

            // Disposing the previous loader first stops its subscription from still emitting into
            // the view once the new request starts.
            currentLoader?.disposables?.clear()
            currentLoader = FolderContentUseCase(repository)
            val params = FolderContentUseCase.Params(baseStorageModel, currentFolder.uuid, cacheMap)
            folderUuid = currentFolder.uuid
            // currentLoader was assigned two lines above, so the !! cannot fail here; the result
            // arrives in PagingObserver.
            currentLoader!!.execute(PagingObserver(), params)
        } else {
            runWhenViewAttached {
                view?.setLoading(false)
                view?.setSelectionMode(false)
            }
        }
    }

    override fun handleWebSocketMessage(message: TreasureWSMessage) {
        // Logs "none" when toJsonString returns null, then hands the message to the sync
        // interactor.
        BaseView.log(tag, message.toJsonString() ?: "none")
        webSocketSyncInteractor.handleMessage(message, WebSocketObserver())
    }

    /**
     * Clears the subscriptions of every use case and loader before the parent's own cleanup runs.
     */
    override fun destroy() {
        currentLoader?.disposables?.clear()
        preUploadFileUseCase.disposables.clear()
        createFolderUseCase.disposables.clear()
        deleteFolderUseCase.disposables.clear()
        getFileParentsUseCase.disposables.clear()
        parentsLoader?.disposables?.clear()
        loadEventsUseCase.disposables.clear()
        super.destroy()
    }

    /**
     * loadParents runs even when the folder was already on the stack, and it always watches the
     * last item. Example: with [A, B], pushFolder(A) leaves the stack unchanged and restarts
     * watching B, not A.
     */
    fun pushFolder(folder: NavigationItem) {
        if (!folderStack.contains(folder)) {
            folderStack.add(folder)
        }
        loadParents()
    }

    /**
     * folderStack.last throws NoSuchElementException on an empty stack, so a folder must be pushed
     * first. The secure upload setting is read at the moment of the call.
     */
    fun uploadFiles(uris: ArrayList<Uri>) {
        runWhenViewAttached {
            view?.hideProgress()
            view?.setLoading(false)
        }

        preUploadFileUseCase.execute(UploadObserver(),
                UploadFilesUseCase2.Params(folderStack.last.uuid,
                        baseStorageModel, uris, App.instance.dataManager.isSecureUploadEnabled()))
    }

    // Reloads the folder content on load events of the current folder, except for TCloud storages
    fun loadParents() {
        // Has the same empty-stack precondition as uploadFiles. Each call drops the previous
        // subscription, so only the current folder is watched.
        parentsLoader?.disposables?.clear()
        parentsLoader = ObserveFolderUploadsUseCase(StorageRepository(App.instance.dataManager))
        parentsLoader?.execute(ParentsObserver(), this.folderStack.last.uuid)
    }

    inner class ParentsObserver : SingleErrorObserver<BaseLoadEvent>() {
        /**
         * Storages that are not a ProviderStorageModel are ignored entirely. For eligible
         * storages, loadFolder runs once loadFolderContent's result arrives.
         */
        override fun onSuccess(t: BaseLoadEvent) {
            if (baseStorageModel is ProviderStorageModel &&
                    (baseStorageModel as ProviderStorageModel).provider != Provider.TCLOUD) loadFolderContent().subscribe { loadFolder() }
        }
    }

    inner class PagingObserver : SingleErrorObserver<PagingData<BaseFolderContentItemModel>>() {
        val presenter get() = this@FileManagerPresenter
        /**
         * Paging failures go to the shared handleError2.
         */
        override fun onError(e: BaseExceptionModel) {
            handleError2(e)
        }

        override fun onSuccess(t: PagingData<BaseFolderContentItemModel>) {
            // The data is handed to the view through PasteCompleteAction once the view is
            // attached.
            runWhenViewAttached(PasteCompleteAction(this@PagingObserver, t))
        }
    }

    inner class TrashObserver : MaybeErrorObserver<String>() {
        val presenter get() = this@FileManagerPresenter

        override fun onError(e: BaseExceptionModel) {
            runWhenViewAttached {
                view?.setLoading(true)
            }
            handleError2(e)
        }

        /**
         * pendingItem, set by trashFolder, is cleared only here, so after a failure it still holds
         * the folder. The cached content is then refreshed and the folder reloaded.
         */
        override fun onSuccess(t: String) {
            runWhenViewAttached(DeleteSnackbarAction(this, t))
            pendingItem = null

            loadFolderContent().subscribe()
            loadFolder()
        }
    }

    inner class UploadObserver : MaybeErrorObserver<Boolean>() {
        val presenter get() = this@FileManagerPresenter

        override fun onSuccess(isBigCopy: Boolean) {
            // A large copy only adds a size warning; the upload still proceeds as started below.
            if (isBigCopy) runWhenViewAttached(FileSizeErrorAction(this@FileManagerPresenter))

            runWhenViewAttached(UploadStartedAction(this))
            // Marks the transfer as an upload before observeDownloads is called.
            transferType = TransferType.UPLOAD

            observeDownloads()
        }

        override fun onError(e: BaseExceptionModel) {
            // The generic upload error dialog is shown for every failure. The when below then adds
            // a message specific to the exception type, and any other type goes to handleError2.
            runWhenViewAttached {
                view?.setLoading(true)
                view?.showErrorDialog(R.string.error, R.string.notification_title_error_uploading)
            }

            when (e) {
                is HttpBoxExceptionModel -> runWhenViewAttached {
                    view?.updateProgress(R.string.box_error, e.errorResId)
                }
                is BigFileException -> runWhenViewAttached(FileSizeErrorAction(this@FileManagerPresenter))
                is IllegalFileException -> runWhenViewAttached(BlacklistedErrorAction(this@FileManagerPresenter))
                is NotSupportedFileVersionException -> runWhenViewAttached { view?.showErrorMessage(R.string.google_app_id) }
                else -> handleError2(e)
            }
        }
    }

    /**
     * In the shown code this observer receives createFolder's result: on success it shows progress
     * and reloads the folder.
     */
    inner class DeleteObserver : MaybeErrorObserver<String>() {
        val presenter get() = this@FileManagerPresenter
        override fun onError(e: BaseExceptionModel) {
            runWhenViewAttached {
                view?.setLoading(true)
            }
            handleError2(e)
        }
        override fun onSuccess(t: String) {
            runWhenViewAttached(ShowProgressAction(this))

            loadFolderContent().subscribe()
            loadFolder()
        }
    }

    inner class FolderListObserver : MaybeErrorObserver<List<NavigationItem>>() {
        val presenter get() = this@FileManagerPresenter
        override fun onError(e: BaseExceptionModel) {
            handleError2(e)
        }

        /**
         * Items are pushed in list order, so the last one becomes the current folder. Each push
         * restarts loadParents, which leaves only the final folder watched. Example: [root, docs,
         * sub] appended to an empty stack makes sub current, and any item already on the stack is
         * skipped.
         */
        override fun onSuccess(folderAndParents: List<NavigationItem>) {
            runWhenViewAttached(HideProgressAction(this))

            for (folder in folderAndParents) {
                pushFolder(folder)
            }
            loadFolder()
        }
    }

    override fun reload() = loadFolder()

    /**
     * A new folder in the current one (the last on the stack); the list reloads when it is made.
     */
    fun createFolder(name: String) {
        runWhenViewAttached { view?.showProgress() }
        // The new folder's parent is the current folder, and its storage uuid is taken from
        // baseStorageModel.
        createFolderUseCase.execute(DeleteObserver(), CreateFolderUseCase.Params(baseStorageModel.uuid, name, folderStack.last.uuid))
    }

    override fun trashFolder(folder: FolderItemModel) {
        // Kept so the item being trashed stays known until TrashObserver succeeds.
        pendingItem = folder
        runWhenViewAttached { view?.showProgress() }
        // storageUuid!! throws NullPointerException when the folder has no storage uuid, after
        // pendingItem is set and progress is shown.
        deleteFolderUseCase.execute(TrashObserver(), GetFolderUseCase.Params(folder.storageUuid!!, folder.uuid))
    }

    /**
     * Opens the folder that holds a file (a search hit): its parents are pushed and the last one loads.
     */
    fun loadFileParents(storageUuid: String, fileUuid: String) {
        runWhenViewAttached { view?.showProgress() }
        // Results go to FolderListObserver, which hides the progress shown above.
        getFileParentsUseCase.execute(FolderListObserver(), GetFileParentsUseCase.Params(storageUuid, fileUuid))
    }
}
