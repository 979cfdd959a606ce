/*
 * Drives the file actions of a folder screen: copy, move, rename, trash, permanent delete,
 * favourites, sharing and downloads, plus websocket-driven refreshes. Each public action builds
 * parameters, stores them on its use case where an observer needs them later, and executes the use
 * case with an inner observer. That observer updates the view through runWhenViewAttached, clears
 * the affected repository caches, and usually calls checkStorageFullStatus, which by default calls
 * the subclass's reload. Shared state ties the steps together: baseStorageModel must be assigned
 * before the copy/move, secure or trash-by-provider paths read it. pendingItem carries the
 * acted-on item from trashFiles or favorFiles to the observer that names it. destroy disposes the
 * use cases' subscriptions when the screen goes away.
 */
package app.storage.folder.presenter

import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.data.mappers.ErrorMapper
import cloud.elnovik.treasure.data.models.storage.events.BaseLoadEvent
import cloud.elnovik.treasure.data.models.storage.load.OperationType
import cloud.elnovik.treasure.data.models.storage.operation.CopyEntity
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import app.copy3.CopyRepository
import app.copy3.CopyRepositoryImpl
import app.files.usecase.ObserveFolderUploadsUseCase
import app.files.usecase.UpdateFileMembersUseCase
import app.files.usecase.UpdateStorageMembersUseCase
import app.storage.api.StorageRepository
import cloud.elnovik.treasure.domain.base.observers.CompletableErrorObserverBase
import cloud.elnovik.treasure.domain.base.observers.ObservableErrorObserverBase
import cloud.elnovik.treasure.domain.base.observers.SingleErrorObserverBase
import cloud.elnovik.treasure.domain.interactors.FileOptionsInteractor
import app.auth.signup2.WebSocketSyncInteractor
import app.websocket.WebSocketMessageListener
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageUnsecuredFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.FolderItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.SharedFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TrashFileItemModel
import cloud.elnovik.treasure.domain.model.storage.search.adapter.BaseSortFilterItemModel
import cloud.elnovik.treasure.domain.model.storage.search.adapter.SortItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.BaseStorageModel
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationItem
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationPath
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import cloud.elnovik.treasure.domain.model.storage.storage.SecondaryStorageModel
import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import app.files.usecase.RenameFileUseCase
import app.files.usecase.RenameFileByUuidUseCase
import app.copy2.CopyFileUseCase
import app.copy2.DownloadFilesUseCase
import app.copy2.MoveFileUseCase
import app.copy2.CopyFilesUseCase
import app.copy2.MoveFilesUseCase
import app.copy2.MultiFileCopyUseCase
import app.copy2.TrashFilesUseCase
import app.auth.signup2.FileSharingUseCases
import app.file.GetFileInfoUseCase
import app.file.GetFileUseCase
import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageSecuredFileItemModel
import cloud.elnovik.treasure.domain.useCase.storage.trash.DeleteFromTrashUseCase
import app.signin.presenter.SignInPresenter
import app.signin.presenter.BaseView.Companion.log
import cloud.elnovik.treasure.presentation.base.setSpanWithIndex
import cloud.elnovik.treasure.utils.sort.SortFactory
import io.reactivex.Completable
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Shared presenter for folder screens. It starts copy, move, rename, trash-delete and download
 * work and reports each result to the view through the inner observers. Most completion paths
 * call checkStorageFullStatus afterwards, which reloads the list unless a subclass says otherwise.
 */
abstract class FolderPresenter<V : OptionsView> : SignInPresenter<V>() {

    /**
     * Read eagerly when the presenter is constructed, so App.instance.dataManager must already
     * exist at that point.
     */
    val appSettings = App.instance.dataManager.preferences

    /**
     * Holds most of the file use cases (download, share, trash, upload, progress, storage level);
     * their subscriptions are disposed in destroy.
     */
    val fileOptionsInteractor: FileOptionsInteractor by lazy {
        FileOptionsInteractor()
    }

    val webSocketSyncInteractor: WebSocketSyncInteractor by lazy {
        WebSocketSyncInteractor()
    }

    private val sortFactory: SortFactory by lazy {
        SortFactory()
    }

    private val errorMapper: ErrorMapper by lazy {
        ErrorMapper()
    }

    /**
     * Open so a subclass can supply its own repository; every lazy use case below captures
     * whatever this returns on its first access.
     */
    open val repository: StorageRepository by lazy {
        StorageRepository(App.instance.dataManager)
    }

    /**
     * Backed by the database copy DAO; only the secure copy/move path uses it.
     */
    val copyMoveRepository: CopyRepository by lazy {
        CopyRepositoryImpl(App.instance.database.copyDao)
    }

    private val renameFileUseCase: RenameFileUseCase by lazy {
        RenameFileUseCase(repository)
    }
    private val renameFolderUseCase: RenameFileByUuidUseCase by lazy {
        RenameFileByUuidUseCase(repository)
    }
    val copyFileUseCase: CopyFileUseCase by lazy {
        CopyFileUseCase(repository)
    }

    val multipleCopyUseCase: CopyFilesUseCase by lazy {
        CopyFilesUseCase(repository)
    }

    val moveFileUseCase: MoveFileUseCase by lazy {
        MoveFileUseCase(repository)
    }

    val multipleMoveUseCase: MoveFilesUseCase by lazy {
        MoveFilesUseCase(repository)
    }

    /**
     * Unlike the other copy and move use cases, it runs on copyMoveRepository rather than on
     * repository.
     */
    private val secureCopyFileUseCase: MultiFileCopyUseCase by lazy {
        MultiFileCopyUseCase(copyMoveRepository)
    }

    /**
     * Must be assigned before shareFiles' multi-file branches, isTcloudStorage,
     * sendSecureOperation or handleCopyOrMove run; reading it earlier throws
     * UninitializedPropertyAccessException. Only deleteTrashFiles guards against that.
     */
    lateinit var baseStorageModel: BaseStorageModel
    /**
     * When null, clearFolderCache passes an empty string to the repository.
     */
    var folderUuid: String? = null
    /**
     * downloadSelectedFiles hands this same list object to the download parameters.
     */
    var selectedFiles: ArrayList<BaseFileItemModel> = ArrayList()
    /**
     * Filled from sortFactory during construction; showSortOptions later shows only its
     * SortItemModel entries.
     */
    var sortItems: List<BaseSortFilterItemModel> = sortFactory.getSortItems()
    val cacheMap: HashMap<String, String> = HashMap()
    var transferType: TransferType = TransferType.DOWNLOAD
    /**
     * Called after most successful operations; by default it just reloads the list, so a subclass
     * overriding it decides whether those operations trigger a reload at all.
     */
    open fun checkStorageFullStatus() = reload()
    /**
     * Set by trashFiles and favorFiles. TrashObserver reads and then resets it;
     * PendingItemObserver reads it without resetting.
     */
    var pendingItem: BaseFolderContentItemModel? = null

    init {
        // Used as the log tag by the log calls in this class.
        tag = "OptionsPresenter"
    }

    enum class TransferType {
        UPLOAD, DOWNLOAD
    }

    /**
     * Completion does nothing; the secure path relies on the delayed refreshTransferProgress call
     * in sendSecureOperation to show progress.
     */
    inner class RefreshObserver : CompletableErrorObserverBase() {
        override fun onCompleted() {
        }
    }

    /**
     * files must be non-empty, since every branch reads files.first(), and the path chosen depends
     * on the first file only. An operation that matches neither the copy nor the move string does
     * nothing.
     */
    fun shareFiles(
        operation: String,
        destFolderUuid: String,
        destStorageUuid: String,
        destStorageName: String,
        navigationList: MutableList<NavigationItem>,
        files: MutableList<BaseFileItemModel>
    ) {
        val resources = App.instance.resources

        // operation is compared with the localized resource text, so callers must pass the
        // displayed label, not a fixed key.
        if (operation == resources.getString(R.string.copy)) {
            val navigationPath = NavigationPath(navigationList)
            val isValid = files.first() is ExtStorageUnsecuredFileItemModel

            // Copy takes the secure path when the first file is an unsecured external file going
            // to a storage named "tcloud", or when the first file is a SharedFileItemModel. For
            // example, a shared file copied to any storage goes secure, while an unsecured
            // external file copied to a storage named "work" goes through CopyFileUseCase.
            if (!(destStorageName == "tcloud" && isValid) && files.first() !is SharedFileItemModel) {
                if (files.size == 1) {
                    // The source storage uuid must be set, or the !! throws.
                    val fileStorageUuid = files.first().storageUuid!!
                    val fileUuid = files.first().uuid
                    val fileName = files.first().name
                    val copyParams = CopyFileUseCase.Params(fileStorageUuid, fileUuid, fileName, destStorageUuid, destFolderUuid, navigationPath)
                    // Stored on the use case before executing because CopyOperationObserver reads
                    // these params back to build its snackbar and retry.
                    copyFileUseCase.params = copyParams
                    copyFileUseCase.execute(CopyOperationObserver(), copyParams)
                } else {
                    // True only when the current storage is tcloud and the destination is that
                    // same storage. The flag is passed through to CopyFilesUseCase.
                    val isHomePress = isTcloudStorage() && destStorageUuid == baseStorageModel.uuid
                    // The whole batch is sent with the first file's storage as source, so all
                    // files are expected to come from one storage.
                    val fileStorageUuid = files.first().storageUuid!!
                    val multiCopyFileUuid = ArrayList<String>()
                    for (fileData in files) {
                        multiCopyFileUuid.add(fileData.uuid)
                    }
                    val multiCopyFile = CopyFilesUseCase.Params(fileStorageUuid, multiCopyFileUuid, destStorageUuid, destFolderUuid, navigationPath, isHomePress)
                    multipleCopyUseCase.params = multiCopyFile
                    multipleCopyUseCase.execute(MultipleCopyObserver(), multiCopyFile)
                    // Only the multi-file copy shows the transfer indicator here; the single-file
                    // copy reports only through its snackbar.
                    runWhenViewAttached { view?.showTransferIndicator() }
                }
            } else {
                // unsecured external files going to tcloud, and shared files, take the secure path
                sendSecureOperation(
                    files,
                    destStorageUuid,
                    destFolderUuid,
                    destStorageName,
                    navigationPath,
                    OperationType.COPY
                )
            }
            // Clears the selection as soon as the work is started, without waiting for the result,
            // and calls the view directly rather than through runWhenViewAttached.
            view?.clearSelection()
        } else if (operation == resources.getString(R.string.move)) {
            val navigationPath = NavigationPath(navigationList)
            val isValid = files.first() is ExtStorageUnsecuredFileItemModel

            // For move, only the unsecured-external-to-"tcloud" case goes secure; shared files
            // take the regular single or multi move.
            if (destStorageName == "tcloud" && isValid) { // secure operation
                sendSecureOperation(
                    files,
                    destStorageUuid,
                    destFolderUuid,
                    destStorageName,
                    navigationPath,
                    OperationType.MOVE
                )
            } else if (files.size == 1) {
                val fileStorageUuid = files.first().storageUuid!!
                val fileUuid = files.first().uuid
                val fileName = files.first().name
                // Stored on moveFileUseCase for the same reason as the copy params: KMoveObserver
                // reads them back.
                val moveParams = MoveFileUseCase.Params(fileStorageUuid, fileUuid, fileName, destStorageUuid, destFolderUuid, navigationPath)
                moveFileUseCase.params = moveParams
                moveFileUseCase.execute(KMoveObserver(), moveParams)
            } else {
                // Same rule as isHomePress above: true only when the current storage is tcloud and
                // the destination is that same storage.
                val multiMove = isTcloudStorage() && destStorageUuid == baseStorageModel.uuid
                val fileStorageUuid = files.first().storageUuid!!
                val multiMoveFileUuid = ArrayList<String>()
                for (fileData in files) {
                    multiMoveFileUuid.add(fileData.uuid)
                }
                val multiMoveParams = MoveFilesUseCase.Params(fileStorageUuid, multiMoveFileUuid, destStorageUuid, destFolderUuid, navigationPath, multiMove)
                multipleMoveUseCase.params = multiMoveParams
                multipleMoveUseCase.execute(KMultiMoveObserver(), multiMoveParams)
                runWhenViewAttached { view?.showTransferIndicator() }
            }
            view?.clearSelection()
        }
    }

    /**
     * Sends files of the current storage (baseStorageModel is passed as source) through
     * MultiFileCopyUseCase for both copy and move.
     */
    fun sendSecureOperation(
        fileList: List<BaseFileItemModel>,
        destStorageUuid: String,
        destFolderUuid: String,
        destStorageName: String,
        navigationPath: NavigationPath,
        operationType: OperationType
    ) {
        val params = MultiFileCopyUseCase.Params(
            baseStorageModel,
            fileList,
            destStorageUuid,
            destFolderUuid,
            destStorageName,
            navigationPath,
            operationType
        )
        // RefreshObserver ignores completion, so the view hears about this work only through the
        // transfer-progress request scheduled below.
        secureCopyFileUseCase.execute(RefreshObserver(), params)
        runWhenViewAttached {
            // Asks for transfer progress once, one second later on the main thread, giving the
            // queued work time to register; there is no repeated polling here.
            Handler(Looper.getMainLooper()).postDelayed({ refreshTransferProgress() }, 1000L)
        }
    }

    /**
     * A SecondaryStorageModel always counts as tcloud; any other model is cast to
     * ProviderStorageModel and its provider compared. A model of a third type makes the cast throw
     * ClassCastException.
     */
    fun isTcloudStorage(): Boolean {
        val provider = if (baseStorageModel is SecondaryStorageModel) {
            Provider.TCLOUD
        } else {
            (baseStorageModel as ProviderStorageModel).provider
        }
        return provider == Provider.TCLOUD
    }

    /**
     * Permanently deletes trash entries; with storageUuid null it falls back to the current
     * storage's uuid, and with no storage model assigned either, an empty string is sent.
     */
    fun deleteTrashFiles(uuids: List<String>, storageUuid: String?) {
        var currentStorageUuid = ""
        // Reading the lateinit property before assignment throws, which the catch below absorbs.
        try {
            currentStorageUuid = baseStorageModel.uuid
        } catch (e: Exception) {
            // no storage model set yet: keep the empty fallback
        }
        runWhenViewAttached {
            view?.showProgress()
            view?.setActionsEnabled(false)
        }
        // TrashLoadObserver re-enables actions and clears the trash and folder caches when this
        // completes.
        fileOptionsInteractor.deleteFromTrashUseCase.execute(
            TrashLoadObserver(),
            DeleteFromTrashUseCase.Params(uuids, storageUuid ?: currentStorageUuid)
        )
    }

    // ordinal 0: copy, 1: move
    fun getSuccessMessageRes(
        operationType: OperationType,
        isMultipleFiles: Boolean = false,
        isOpInQueue: Boolean = false,
    ): Int {
        // Ordinal 2, the third declared OperationType, always gets the secure-file success
        // message; any later constant gets go_to_location. For copy and move, isOpInQueue wins
        // over isMultipleFiles: MOVE with isMultipleFiles true and isOpInQueue false gives
        // go_to_move_location_message_multiple, while MOVE with isOpInQueue true gives
        // copy_move_failure_incomplete. Reordering the enum changes which message each operation
        // gets.
        return when (operationType.ordinal) {
            0 -> {
                if (!isOpInQueue) {
                    if (isMultipleFiles) {
                        R.string.go_to_copy_location_message_multiple
                    } else {
                        R.string.go_to_copy_location_message
                    }
                } else {
                    R.string.copy_move_failure_incomplete
                }
            }
            1 -> {
                if (!isOpInQueue) {
                    if (isMultipleFiles) {
                        R.string.go_to_move_location_message_multiple
                    } else {
                        R.string.go_to_move_location_message
                    }
                } else {
                    R.string.copy_move_failure_incomplete
                }
            }
            2 -> {
                R.string.secure_file_success_message
            }
            else -> R.string.go_to_location
        }
    }

    // ordinal 0: copy, 1: move
    fun getFailureMessageRes(
        operationType: OperationType,
        isMultipleFiles: Boolean = false,
        isOpInQueue: Boolean = false,
    ): Int {
        // Mirrors getSuccessMessageRes with failure strings: ordinal 2 gives the secure-file
        // failure message, any later constant gives R.string.error, and isOpInQueue again
        // overrides the single/multiple choice.
        return when (operationType.ordinal) {
            0 -> {
                if (!isOpInQueue) {
                    if (isMultipleFiles) {
                        R.string.copy_file_failure_message_multiple
                    } else {
                        R.string.copy_file_failure_message
                    }
                } else {
                    R.string.copy_move_failure_incomplete
                }
            }
            1 -> {
                if (!isOpInQueue) {
                    if (isMultipleFiles) {
                        R.string.move_file_failure_message_multiple
                    } else {
                        R.string.move_file_failure_message
                    }
                } else {
                    R.string.copy_move_failure_incomplete
                }
            }
            2 -> {
                R.string.secure_file_failure_message
            }
            else -> R.string.error
        }
    }

    /**
     * Returns the last navigation item's name. A null path, null or empty list, or null last item
     * or name all give an empty string, which getOperationMessage then shows as the root folder's
     * name.
     */
    private fun getDestFolderName(navigationPath: NavigationPath?): String {
        val navigationList = navigationPath?.navigationList
        return if (!navigationList.isNullOrEmpty()) {
            val finalPath = navigationList.last()
            finalPath?.name ?: ""
        } else {
            ""
        }
    }

    /**
     * The string resource is formatted with (fileName, folderName) when a file name is given,
     * otherwise with folderName alone. The resource must therefore match the argument form its
     * caller uses; the multi-file callers pass "" to get the one-argument form.
     */
    private fun getOperationMessage(
        fileName: String?,
        destFolderName: String,
        messageRes: Int,
    ): SpannableString {
        val res = App.instance.resources
        // An empty destination name stands for the root, so the text reads with R.string.root
        // instead of a blank.
        val folderName = if (destFolderName.isEmpty()) {
            res.getString(R.string.root)
        } else {
            destFolderName
        }
        val actionFullMessageSpan: SpannableString
        if (!fileName.isNullOrEmpty()) {
            actionFullMessageSpan = SpannableString(res.getString(messageRes, fileName, folderName))
            // Hands the inserted texts, with Typeface.BOLD and Color.DKGRAY, to setSpanWithIndex
            // so those parts of the message are styled.
            actionFullMessageSpan.setSpanWithIndex(
                Typeface.BOLD,
                Color.DKGRAY,
                listOf(fileName ?: "", folderName),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            actionFullMessageSpan = SpannableString(res.getString(messageRes, folderName))
            actionFullMessageSpan.setSpanWithIndex(
                Typeface.BOLD,
                Color.DKGRAY,
                listOf(folderName),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return actionFullMessageSpan
    }

    /**
     * Touching each lazy use case here creates any that were never used, just to dispose its
     * subscriptions.
     */
    override fun destroy() {
        super.destroy()
        fileOptionsInteractor.downloadFilesUseCase.disposables.dispose()
        fileOptionsInteractor.shareFileUseCase.disposables.dispose()
        fileOptionsInteractor.unshareFileUseCase.disposables.dispose()
        fileOptionsInteractor.getFolderUseCase.disposables.dispose()
        fileOptionsInteractor.deleteFilesUseCase.disposables.dispose()
        fileOptionsInteractor.deleteFromTrashUseCase.disposables.dispose()
        fileOptionsInteractor.uploadFileUseCase.disposables.dispose()
        fileOptionsInteractor.uploadFilesUseCase.disposables.dispose()
        fileOptionsInteractor.transferProgressUseCase.disposables.dispose()
        fileOptionsInteractor.storageInfoUseCase.disposables.dispose()
        fileOptionsInteractor.storageLevelUseCase.disposables.dispose()
        fileOptionsInteractor.shareLinkUseCase.disposables.dispose()
        copyFileUseCase.disposables.dispose()
        webSocketSyncInteractor.syncFolderUseCase.disposables.dispose()
        webSocketSyncInteractor.syncStorageUseCase.disposables.dispose()
        webSocketSyncInteractor.syncFolderDiffUseCase.disposables.dispose()
        webSocketSyncInteractor.syncRenameFileUseCase.disposables.dispose()
        webSocketSyncInteractor.syncMoveFileUseCase.disposables.dispose()
        webSocketSyncInteractor.syncCreateFolderUseCase.disposables.dispose()
        webSocketSyncInteractor.syncCreateFoldersUseCase.disposables.dispose()
        webSocketSyncInteractor.syncCopyFileUseCase.disposables.dispose()
        webSocketSyncInteractor.syncRenameFolderUseCase.disposables.dispose()
        webSocketSyncInteractor.syncTrashFolderUseCase.disposables.dispose()
        webSocketSyncInteractor.syncDeleteMultipleTrashUseCase.disposables.dispose()
        webSocketSyncInteractor.syncDeleteTrashUseCase.disposables.dispose()
        webSocketSyncInteractor.syncFavoriteFileUseCase.disposables.dispose()
        webSocketSyncInteractor.syncRestoreFileUseCase.disposables.dispose()
        webSocketSyncInteractor.syncShareFileUseCase.disposables.dispose()
        webSocketSyncInteractor.syncTrashFileUseCase.disposables.dispose()
        webSocketSyncInteractor.syncUpdatePublicShareUseCase.disposables.dispose()
        webSocketSyncInteractor.syncUpdateFileUseCase.disposables.dispose()
        renameFileUseCase.disposables.dispose()
        renameFolderUseCase.disposables.dispose()
        copyFileUseCase.disposables.dispose()
        multipleCopyUseCase.disposables.dispose()
        moveFileUseCase.disposables.dispose()
        multipleMoveUseCase.disposables.dispose()
        secureCopyFileUseCase.disposables.dispose()
        loadEventsUseCase.disposables.dispose()
    }

    /**
     * The sharing options (SharingOptionsFragment) of one file: members added and removed; of several
     * files: members added to each. The note and the expiry go with them.
     */
    fun shareWithMembers(membersToDelete: List<String>, membersToAdd: List<String>, existingMembers: List<ShareWithModel>,
                         files: List<TreasureFileItemModel>, expiryDate: String?, notes: String?, isModified: Boolean) {
        // Both the file and the storage-level update take the first file's storage, with null
        // turned into an empty string; an empty files list throws on first().
        val storageUuid = files.first().storageUuid.orEmpty()
        // One file updates that file's members through shareFileUseCase; several files go to
        // unshareFileUseCase with all their uuids. Both report to ShareObserver.
        if (files.size == 1) {
            fileOptionsInteractor.shareFileUseCase.execute(ShareObserver(), UpdateFileMembersUseCase.Params(membersToDelete,
                membersToAdd, existingMembers, storageUuid, files[0].uuid, expiryDate, notes, isModified, false))
        } else {
            fileOptionsInteractor.unshareFileUseCase.execute(ShareObserver(), UpdateStorageMembersUseCase.Params(membersToDelete,
                membersToAdd, existingMembers, storageUuid, ArrayList(files.map { it.uuid }), expiryDate, notes, isModified))
        }
    }

    fun loadShareLinkStatus() {
        // Takes no parameters; ShareLinkObserver shows the shared message only for a true result.
        fileOptionsInteractor.shareLinkUseCase.execute(ShareLinkObserver(), null)
    }

    /**
     * Returns the Completable without subscribing; the callers in this class subscribe to it
     * themselves.
     */
    open fun clearCache(cacheType: String): Completable {
        return repository.resetStorage(cacheType)
    }

    open fun clearStorageCache() {
        // Subscribes right away and does not report back, unlike the Completable-returning cache
        // methods around it.
        repository.refreshStorages().subscribe()
    }

    /**
     * Calls repository.cancelUpload for the current folder, with an empty string when folderUuid
     * is null.
     */
    open fun clearFolderCache(): Completable {
        return repository.cancelUpload(folderUuid ?: "")
    }

    /**
     * Drops the current folder's cached content, so the next load fetches it again. Subclasses
     * add the cache of their own list.
     */
    open fun loadFolderContent(): Completable = clearFolderCache()

    /**
     * Flips the stored grid/list choice; the view lays its list out again in the new form.
     */
    fun toggleGridMode() {
        // Reads, negates and stores the grid preference in one step, so two quick calls return it
        // to its first value.
        val grid = !App.instance.dataManager.isStorageGrid
        App.instance.dataManager.isStorageGrid = grid
        // The new grid value is passed to the view's setSecureEnabled.
        runWhenViewAttached { view?.setSecureEnabled(grid) }
    }

    open fun clearTrashCache(): Completable {
        // The paging source is invalidated only after the TRASH reset completes, so the next page
        // load reads the reset data.
        return repository.resetStorage("TRASH").doOnComplete { repository.folderContentPagingSource.invalidate() }
    }

    fun handleThrowable(throwable: Throwable) {
        // Lets code outside the observers report a raw Throwable through the same handleError2
        // path the observers use.
        handleError2(errorMapper.toExceptionModel(throwable))
    }

    open fun refreshStorageLevel() {
        // StorageLevelObserver enables or disables actions from the result and then calls
        // checkStorageFullStatus.
        fileOptionsInteractor.storageLevelUseCase.execute(StorageLevelObserver(), null)
    }

    fun renameItem(name: String, storageUuid: String, uuid: String, isFolder: Boolean) {
        runWhenViewAttached { view?.showProgress() }
        // Folders are renamed through the uuid-based use case, files through the other one; both
        // report to ShareFileObserver, which puts the returned name in the preview title.
        if (isFolder) {
            renameFolderUseCase.execute(ShareFileObserver(), RenameFileByUuidUseCase.Params(name, storageUuid, uuid))
        } else {
            renameFileUseCase.execute(ShareFileObserver(), RenameFileUseCase.Params(name, storageUuid, uuid))
        }
    }

    fun refreshTransferProgress() {
        // Takes no parameters; TransferProgressObserver shows the transfer indicator whatever it
        // returns.
        fileOptionsInteractor.transferProgressUseCase.execute(TransferProgressObserver(), null)
    }

    fun downloadSelectedFiles() {
        // With nothing selected it returns before any view change, so no progress is shown.
        if (selectedFiles.size == 0) {
            return
        }
        runWhenViewAttached {
            view?.showProgress()
            view?.setActionsEnabled(false)
        }
        val files = selectedFiles
        fileOptionsInteractor.downloadFilesUseCase.execute(
            DownloadObserver(),
            DownloadFilesUseCase.Params(files[0].storageUuid, files)
        )
    }

    /**
     * On success it hides progress, announces the download, shows the transfer indicator and then
     * asks for fresh transfer progress.
     */
    inner class DownloadObserver : CompletableErrorObserverBase() {
        override fun onCompleted() {
            runWhenViewAttached {
                view?.hideProgress()
                view?.setActionsEnabled(true)
                view?.showMessage(R.string.download_started)
                view?.showTransferIndicator()
            }
            refreshTransferProgress()
        }

        override fun onFailure(exception: BaseExceptionModel) {
            runWhenViewAttached {
                view?.setActionsEnabled(true)
                view?.hideProgress()
            }
            handleError2(exception)
        }
    }

    /**
     * Shows the indicator only for a positive count. A count of 0 does nothing, and a fractional
     * 0.4 truncates to 0 and does nothing too.
     */
    inner class UploadCountObserver : SingleErrorObserverBase<Number>() {
        override fun onResult(value: Number) {
            if (value.toInt() > 0) {
                runWhenViewAttached { view?.showTransferIndicator() }
            }
        }
    }

    /**
     * Same rule as UploadCountObserver, applied to the download count.
     */
    inner class DownloadCountObserver : SingleErrorObserverBase<Number>() {
        override fun onResult(value: Number) {
            if (value.toInt() > 0) {
                runWhenViewAttached { view?.showTransferIndicator() }
            }
        }
    }

    inner class TransferStateObserver : ObservableErrorObserverBase<Boolean>() {
        /**
         * Every emission, true or false, triggers a transfer-progress request.
         */
        override fun onEvent(value: Boolean) {
            refreshTransferProgress()
        }
    }

    inner class TransferProgressObserver : SingleErrorObserverBase<Pair<Any?, Any?>>() {
        override fun onResult(value: Pair<Any?, Any?>) {
            // The returned pair is not inspected; any result just shows the indicator.
            runWhenViewAttached { view?.showTransferIndicator() }
        }
    }

    /**
     * Reports the result of shareWithMembers.
     */
    inner class ShareObserver : CompletableErrorObserverBase() {
        override fun onCompleted() {
            runWhenViewAttached { view?.showMessage(R.string.file_has_been_shared) }
            // Both cache clears are started without waiting, so checkStorageFullStatus runs right
            // after they begin, not after they finish.
            clearCache("SHARES").subscribe()
            clearFolderCache().subscribe()
            checkStorageFullStatus()
        }

        override fun onFailure(exception: BaseExceptionModel) {
            runWhenViewAttached { view?.setActionsEnabled(true) }
            handleError2(exception)
        }
    }

    /**
     * pendingItem is read inside the runWhenViewAttached block, so it must still be non-null when that
     * block runs, or the !! throws.
     */
    inner class PendingItemObserver(val isFolder: Boolean) : CompletableErrorObserverBase() {
        /**
         * Used by favorFiles; unlike TrashObserver it leaves pendingItem set after use.
         */
        override fun onCompleted() {
            runWhenViewAttached {
                view?.hideProgress()
                view?.setActionsEnabled(true)
                view?.showPendingItemResult(pendingItem!!.name, isFolder)
            }
            // Clears the storage list and the current folder before checkStorageFullStatus
            // reloads.
            clearStorageCache()
            clearFolderCache()
            checkStorageFullStatus()
        }

        override fun onFailure(exception: BaseExceptionModel) {
            runWhenViewAttached { view?.setActionsEnabled(true) }
            handleError2(exception)
        }
    }

    /**
     * Reports permanent deletion from the trash started by deleteTrashFiles.
     */
    inner class TrashLoadObserver : CompletableErrorObserverBase() {
        override fun onCompleted() {
            runWhenViewAttached {
                view?.hideProgress()
                view?.setActionsEnabled(true)
                view?.clearSelection()
            }
            // As in ShareObserver, the cache clears are not awaited before checkStorageFullStatus.
            clearTrashCache().subscribe()
            clearFolderCache().subscribe()
            checkStorageFullStatus()
        }

        override fun onFailure(exception: BaseExceptionModel) {
            runWhenViewAttached { view?.setActionsEnabled(true) }
            handleError2(exception)
        }
    }

    /**
     * Reports trashFiles; the returned list's size is used as the count in the multi-item message
     * and the list itself is passed to the snackbar.
     */
    inner class TrashObserver : SingleErrorObserverBase<List<String>>() {
        val presenter get() = this@FolderPresenter
        override fun onResult(value: List<String>) {
            // A single trashed item is named, while zero or several items use the count. For
            // example, trashing three files leaves pendingItem null, so a result of three entries
            // gives snackbar_files_deleted with 3.
            val toastMessage: String = if (pendingItem != null) {
                App.instance.getString(R.string.snackbar_delete_title, pendingItem!!.name)
            } else {
                App.instance.getString(R.string.snackbar_files_deleted, value.size)
            }
            runWhenViewAttached {
                view?.hideProgress()
                view?.setActionsEnabled(true)
                view?.showTrashedSnackbar(toastMessage, value)
            }
            // Here checkStorageFullStatus waits for the trash cache reset to complete, unlike in
            // TrashLoadObserver.
            clearTrashCache().subscribe { checkStorageFullStatus() }
            // Reset so a later trash of several items is not reported under this item's name.
            pendingItem = null
        }

        override fun onFailure(exception: BaseExceptionModel) {
            log(tag, "Failed to delete file")
            runWhenViewAttached { view?.setActionsEnabled(true) }
            handleError2(exception)
        }
    }

    inner class StorageLevelObserver : SingleErrorObserverBase<Boolean>() {
        /**
         * A false result disables the view's actions; checkStorageFullStatus then runs whatever
         * the result was.
         */
        override fun onResult(value: Boolean) {
            runWhenViewAttached { view?.setActionsEnabled(value) }
            checkStorageFullStatus()
        }
    }

    inner class ShareLinkObserver : SingleErrorObserverBase<Boolean>() {
        override fun onResult(value: Boolean) {
            runWhenViewAttached {
                if (value) {
                    view?.showMessage(R.string.file_has_been_shared)
                }
            }
        }
    }

    /**
     * Reports renameItem: the returned string is the new name shown as the preview title.
     */
    inner class ShareFileObserver : SingleErrorObserverBase<String>() {

        override fun onResult(value: String) {
            runWhenViewAttached {
                view?.hideProgress()
                view?.setActionsEnabled(true)
                view?.setPreviewTitle(value)
            }
        }

        override fun onFailure(exception: BaseExceptionModel) {
            runWhenViewAttached { view?.setActionsEnabled(true) }
            handleError2(exception)
        }
    }

    /**
     * Builds the snackbar for a queued copy or move job. isCopyTask picks the success text when
     * true and the failure text when false, and the flag is passed on to the snackbar.
     */
    fun showCopyMoveResult(
        copyFileEntity: CopyEntity,
        isCopyTask: Boolean,
        closeOnClickListener: (() -> Unit)?,
        onTryAgainListener: (() -> Unit)?,
        totalProgress: Double,
    ) {
        val incompleteFiles = copyFileEntity.fileReferences()
        // True only for partial progress strictly between 0 and 1. For example, 0.5 selects the
        // incomplete message, while 0 or 1.0 keep the normal text.
        val isJobFinishedState = (totalProgress > 0 && totalProgress < 1)
        // OperationType.fromInt turns the stored opType into the constant whose ordinal picks the
        // message.
        val jobFailedMessage = if (isCopyTask) {
            getSuccessMessageRes(
                OperationType.fromInt(copyFileEntity.opType),
                incompleteFiles.size > 1,
                isJobFinishedState
            )
        } else {
            getFailureMessageRes(
                OperationType.fromInt(copyFileEntity.opType),
                incompleteFiles.size > 1,
                isJobFinishedState
            )
        }
        runWhenViewAttached {
            view?.showOperationSnackbar(
                copyFileEntity.destFolderUuid!!,
                copyFileEntity.destStorageUuid!!,
                copyFileEntity.navigationPath(),
                getOperationMessage(
                    if (incompleteFiles.size > 1) "" else incompleteFiles.first().fileName,
                    getDestFolderName(copyFileEntity.navigationPath()),
                    jobFailedMessage
                ),
                isCopyTask,
                closeOnClickListener,
                onTryAgainListener,
                totalProgress
            )
        }
    }

    /**
     * Receives the result of each websocket message that webSocketSyncInteractor has handled.
     */
    inner class WebSocketObserver : SingleErrorObserverBase<TreasureWSMessage>() {
        override fun onResult(value: TreasureWSMessage) {
            // The block runs later on the main thread in a scope tied to no lifecycle. With the
            // default checkStorageFullStatus, reload runs twice per message: first from the direct
            // call below, then from this block.
            CoroutineScope(Job() + Dispatchers.Main).launch {
                checkStorageFullStatus()
            }
            // the change's folder was dropped from the cache: the reload lists it from the server
            reload()
        }
    }

    inner class LoadEventObserver : ObservableErrorObserverBase<BaseLoadEvent>() {
        /**
         * Each upload or download event, of whatever kind, triggers a transfer-progress request.
         */
        override fun onEvent(value: BaseLoadEvent) {
            refreshTransferProgress()
        }
    }

    // The options sheet's operations on the items it was opened for.
    fun showFileDetails(item: TreasureFileItemModel) = runWhenViewAttached(FileItemAction(this, item))

    /**
     * Hands a SelectFileAction built from this presenter and the item to runWhenViewAttached.
     */
    fun shareFile(item: TreasureFileItemModel) = runWhenViewAttached(SelectFileAction(this, item))

    /**
     * Moves the files to the trash; one file is named in the result message (pendingItem).
     */
    fun trashFiles(items: List<BaseFileItemModel>) {
        // singleOrNull gives null for zero or several items, which makes TrashObserver report a
        // count instead of a name.
        pendingItem = items.singleOrNull()
        runWhenViewAttached {
            view?.showProgress()
            view?.setActionsEnabled(false)
        }
        // TrashObserver hides progress, re-enables actions and reloads once the trash cache is
        // reset.
        fileOptionsInteractor.deleteFilesUseCase.execute(TrashObserver(), TrashFilesUseCase.Params(items))
    }

    /**
     * Folders go to the trash on the screens that list them (FileManagerPresenter).
     */
    open fun trashFolder(folder: FolderItemModel) {}

    /**
     * Created on first use from the provider objects passed to lazy.
     */
    private val addFavoriteUseCase by lazy(FileSharingUseCases.AddFavoriteUseCaseProvider)
    private val removeFavoriteUseCase by lazy(FileSharingUseCases.RemoveFavoriteUseCaseProvider)

    /**
     * The sheet's "Add to" and "Remove from favourites" both come here: a favourite is removed, any
     * other file added.
     */
    fun favorFiles(items: List<BaseFileItemModel>) {
        // Only the first item is acted on; it is kept in pendingItem so PendingItemObserver can
        // name it in the result.
        val item = items.first()
        pendingItem = item
        // Only the two model types with a favourite flag are read; any other item counts as not
        // favourite and is added.
        val favorite = when (item) {
            is TreasureFileItemModel -> item.favorite
            is ExtStorageSecuredFileItemModel -> item.favorite
            else -> false
        }
        // Removing takes GetFileInfoUseCase params and adding takes GetFileUseCase params, both
        // built from the item's storage uuid, which must be non-null, and its uuid.
        if (favorite) removeFavoriteUseCase.execute(PendingItemObserver(false), GetFileInfoUseCase.Params(item.storageUuid!!, item.uuid))
        else addFavoriteUseCase.execute(PendingItemObserver(false), GetFileUseCase.Params(item.storageUuid!!, item.uuid))
    }

    fun showSortOptions() {
        runWhenViewAttached {
            // Only SortItemModel entries of sortItems are offered; other filter items are left
            // out.
            view?.showSortItems(sortItems.filterIsInstance<SortItemModel>())
        }
    }

    fun showItems(items: List<BaseFolderContentItemModel>) {
        // The view gets a new ArrayList, so later changes to the caller's list do not reach it.
        runWhenViewAttached { view?.showItems(ArrayList(items.toList())) }
    }

    fun openImagePreview(currentItem: BaseFileItemModel, images: List<BaseFolderContentItemModel>) {
        runWhenViewAttached {
            view?.setPreviewTitle(currentItem.name)
            // Folders are filtered out, so the preview pages only through files, and the title is
            // set to the current item's name.
            view?.showImagePreview(currentItem, ArrayList(images.filter { item -> item !is FolderItemModel }))
        }
    }

    /**
     * Reloads the presenter's list from its source.
     */
    abstract fun reload()

    /**
     * Websocket messages reach handleWebSocketMessage from now on; the list is loaded first.
     */
    open fun observeStorageUpdates() {
        // The listener is an object that calls back into this presenter, so every message the
        // socket client hands over goes to handleWebSocketMessage.
        App.instance.socketClient.setMessageListener(object : WebSocketMessageListener {
            override fun onMessage(message: TreasureWSMessage) = handleWebSocketMessage(message)
        })
        reload()
    }

    open fun handleWebSocketMessage(message: TreasureWSMessage) {
        log(tag, message.toJsonString())
        // A fresh WebSocketObserver per message reloads the list once the interactor has handled
        // it.
        webSocketSyncInteractor.handleMessage(message, WebSocketObserver())
    }

    /**
     * Permanently deletes the chosen trash entries. An empty list throws on first(), and the first
     * entry's storage uuid must be non-null even in the multi-item case.
     */
    fun deleteSelectedTrashItems(
        trashUuids: List<BaseFolderContentItemModel>,
    ) {
        val uuids = ArrayList<String>()
        var storageUuid = trashUuids.first().storageUuid!!
        // With several entries, only TrashFileItemModel entries whose provider is TCLOUD are
        // deleted, under the storage of the first such entry. For example, three entries of which
        // two are tcloud trash files send those two uuids; with none, first() throws.
        if (trashUuids.size > 1) {
            val fileItemModels: MutableList<TrashFileItemModel> = mutableListOf()
            for (file in trashUuids) {
                if (file is TrashFileItemModel) {
                    if (file.provider == Provider.TCLOUD) {
                        fileItemModels.add(file)
                    }
                }
            }
            storageUuid = fileItemModels.first().storageUuid!!
            for (file in fileItemModels) {
                uuids.add(file.uuid)
            }
        } else {
            for (file in trashUuids) {
                uuids.add(file.uuid)
            }
        }
        deleteTrashFiles(uuids, storageUuid)
    }

    /**
     * Reads copyFileUseCase.params when the callback fires. shareFiles sets them before executing,
     * and every field used here must be non-null. This observer calls the view directly rather
     * than through runWhenViewAttached.
     */
    inner class CopyOperationObserver : CompletableErrorObserverBase() {
        /**
         * Neither handler clears caches or reloads; the view's snackbar is the only response.
         */
        override fun onCompleted() {
            view?.showOperationSnackbar(
                copyFileUseCase.params?.destFolderUuid!!,
                copyFileUseCase.params?.destStorageUuid!!,
                copyFileUseCase.params?.navigationPath!!,
                getOperationMessage(
                    copyFileUseCase.params?.fileName!!,
                    getDestFolderName(copyFileUseCase.params?.navigationPath),
                    getSuccessMessageRes(OperationType.COPY)
                ),
                true,
                null,
                null
            )
        }

        /**
         * The retry lambda re-executes with the same stored params and a new observer, so the
         * params must not have been replaced by a later copy when it is tapped.
         */
        override fun onFailure(exception: BaseExceptionModel) {
            view?.showOperationSnackbar(
                copyFileUseCase.params?.destFolderUuid!!,
                copyFileUseCase.params?.destStorageUuid!!,
                copyFileUseCase.params?.navigationPath!!,
                getOperationMessage(
                    copyFileUseCase.params?.fileName!!,
                    getDestFolderName(copyFileUseCase.params?.navigationPath),
                    getFailureMessageRes(OperationType.COPY)
                ),
                false,
                null,
                { copyFileUseCase.execute(CopyOperationObserver(), copyFileUseCase.params!!) }
            )
        }
    }

    inner class MultipleCopyObserver : CompletableErrorObserverBase() {
        /**
         * Clears the selection again on success and uses the one-argument, multi-file message with
         * no file name.
         */
        override fun onCompleted() {
            view?.clearSelection()
            view?.showOperationSnackbar(
                multipleCopyUseCase.params?.destFolderUuid!!,
                multipleCopyUseCase.params?.destStorageUuid!!,
                multipleCopyUseCase.params?.navigationPath!!,
                getOperationMessage(
                    "",
                    getDestFolderName(multipleCopyUseCase.params?.navigationPath),
                    getSuccessMessageRes(OperationType.COPY, true)
                ),
                true,
                null,
                null
            )
        }

        /**
         * Retrying resubmits the whole stored batch, not just the files that failed.
         */
        override fun onFailure(exception: BaseExceptionModel) {
            view?.showOperationSnackbar(
                multipleCopyUseCase.params?.destFolderUuid!!,
                multipleCopyUseCase.params?.destStorageUuid!!,
                multipleCopyUseCase.params?.navigationPath!!,
                getOperationMessage(
                    "",
                    getDestFolderName(multipleCopyUseCase.params?.navigationPath),
                    getFailureMessageRes(OperationType.COPY, true)
                ),
                false,
                null,
                { multipleCopyUseCase.execute(MultipleCopyObserver(), multipleCopyUseCase.params!!) }
            )
        }
    }

    /**
     * Reports a single-file move started by shareFiles.
     */
    inner class KMoveObserver : CompletableErrorObserverBase() {
        override fun onCompleted() {
            // Unlike the copy observers, it refreshes the storages and calls
            // checkStorageFullStatus before showing the snackbar, since the moved file leaves the
            // current list.
            clearStorageCache()
            checkStorageFullStatus()
            view?.showOperationSnackbar(
                moveFileUseCase.params?.destFolderUuid!!,
                moveFileUseCase.params?.destStorageUuid!!,
                moveFileUseCase.params?.navigationPath!!,
                getOperationMessage(
                    moveFileUseCase.params?.fileName!!,
                    getDestFolderName(moveFileUseCase.params?.navigationPath),
                    getSuccessMessageRes(OperationType.MOVE)
                ),
                true,
                null,
                null
            )
        }

        /**
         * The retry re-executes with the stored move params and a fresh KMoveObserver.
         */
        override fun onFailure(exception: BaseExceptionModel) {
            view?.showOperationSnackbar(
                moveFileUseCase.params?.destFolderUuid!!,
                moveFileUseCase.params?.destStorageUuid!!,
                moveFileUseCase.params?.navigationPath!!,
                getOperationMessage(
                    moveFileUseCase.params?.fileName!!,
                    getDestFolderName(moveFileUseCase.params?.navigationPath),
                    getFailureMessageRes(OperationType.MOVE)
                ),
                false,
                null,
                { moveFileUseCase.execute(KMoveObserver(), moveFileUseCase.params!!) }
            )
        }
    }

    /**
     * Reports multi-file moves from both shareFiles and handleCopyOrMove, which is why both store
     * their params on multipleMoveUseCase first.
     */
    inner class KMultiMoveObserver : CompletableErrorObserverBase() {
        override fun onCompleted() {
            clearStorageCache()
            checkStorageFullStatus()
            view?.showOperationSnackbar(
                multipleMoveUseCase.params?.destFolderUuid!!,
                multipleMoveUseCase.params?.destStorageUuid!!,
                multipleMoveUseCase.params?.navigationPath!!,
                getOperationMessage(
                    "",
                    getDestFolderName(multipleMoveUseCase.params?.navigationPath),
                    getSuccessMessageRes(OperationType.MOVE, true)
                ),
                true,
                null,
                null
            )
        }

        /**
         * The retry resubmits the stored batch with a fresh KMultiMoveObserver.
         */
        override fun onFailure(exception: BaseExceptionModel) {
            view?.showOperationSnackbar(
                multipleMoveUseCase.params?.destFolderUuid!!,
                multipleMoveUseCase.params?.destStorageUuid!!,
                multipleMoveUseCase.params?.navigationPath!!,
                getOperationMessage(
                    "",
                    getDestFolderName(multipleMoveUseCase.params?.navigationPath),
                    getFailureMessageRes(OperationType.MOVE, true)
                ),
                false,
                null,
                { multipleMoveUseCase.execute(KMultiMoveObserver(), multipleMoveUseCase.params!!) }
            )
        }
    }

    /**
     * Declared last but lazy, so destroy can dispose it before observeDownloads has ever run,
     * which creates it.
     */
    val loadEventsUseCase: ObserveFolderUploadsUseCase by lazy { ObserveFolderUploadsUseCase(repository) }

    /**
     * The transfer progress is asked again on each upload or download event of any folder.
     */
    fun observeDownloads() {
        // Clearing first keeps repeated calls from stacking several LoadEventObserver
        // subscriptions.
        loadEventsUseCase.disposables.clear()
        loadEventsUseCase.execute(LoadEventObserver(), null)
    }

    /**
     * Moves files out once the shared-files warning is confirmed: the files (uuids) of the source
     * storage's folder go to a folder of the destination storage; the destination path's names end
     * with that folder's own, which labels the result.
     */
    fun handleCopyOrMove(sourceStorageUuid: String, destStorageUuid: String, sourceFolderUuid: String,
                         destFolderUuid: String, fileUuids: List<String>, destPathNames: List<String>) {
        // The navigation path holds one item, the destination folder named by the last entry of
        // destPathNames, so the snackbar shows that name. An empty destPathNames makes last()
        // throw. The final flag follows the same rule as shareFiles' multi-file move.
        val params = MoveFilesUseCase.Params(sourceStorageUuid, fileUuids, destStorageUuid, destFolderUuid,
            NavigationPath(listOf(NavigationItem(destFolderUuid, destPathNames.last()))),
            isTcloudStorage() && destStorageUuid == baseStorageModel.uuid)
        // Stored first because KMultiMoveObserver reads these params back for its snackbar and
        // retry.
        multipleMoveUseCase.params = params
        multipleMoveUseCase.execute(KMultiMoveObserver(), params)
        // Shows the transfer indicator as soon as the move is started, before any result arrives.
        runWhenViewAttached { view?.showTransferIndicator() }
    }
}
