/*
 * Uploads the device's chosen media folders to the TCLOUD storage as encrypted files and tells
 * other clients what changed. runSync drives each pass: it takes the selected folders from
 * getEvdaLin, finds or creates the sync root and one remote subfolder per updated local folder,
 * and splits local files into never-synced ones (resolveSyncConflicts) and ones modified since
 * their last sync (mergeSyncData). Each file then goes through uploadFile, which encrypts a fresh
 * AES file key under the master key. The SyncEntity records saved after each upload are what later
 * passes compare against. Remote folders touched are gathered in foldersToUpdate and announced
 * over the web socket in batches; every network call blocks, so runSync holds its calling thread
 * until the pass ends.
 */
package app.sync2

import android.net.Uri
import android.os.Build

import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import app.mapping.FolderContentMapper
import app.mapping.StorageMapper
import app.mapping.BoxRequestFactory
import cloud.elnovik.treasure.data.models.file.PreUploadFileRequest
import cloud.elnovik.treasure.data.models.keys.EncryptResult
import cloud.elnovik.treasure.data.models.storage.events.FileUploadedEvent
import cloud.elnovik.treasure.data.models.storage.load.LoadOpType
import cloud.elnovik.treasure.data.models.storage.load.LoadStatus
import cloud.elnovik.treasure.data.models.storage.requestbody.UploadFileRequestBody
import cloud.elnovik.treasure.data.models.storage.sync.LocalFileSyncData
import cloud.elnovik.treasure.data.models.storage.sync.SyncEntity
import cloud.elnovik.treasure.data.models.websocket.TreasureWSData
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessageType
import cloud.elnovik.treasure.domain.model.storage.folder.FolderContentModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.FileData
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import cloud.elnovik.treasure.domain.model.sync_folder.BaseSyncFolderModel
import androidx.work.WorkInfo
import cloud.elnovik.treasure.domain.workers.MultiFileSyncWorker
import cloud.elnovik.treasure.utils.sort.DefaultSortFactory
import cloud.elnovik.treasure.utils.sort.SortFactory

import app.crypto.TransferListener
import app.crypto.DataManager
import app.upload.UploadListener
import app.crypto.format.AesGcmCipher
import app.crypto.format.ChunkEncryptionInfoRequest
import app.crypto.format.EncryptedChunkInfo
import app.crypto.format.FileContainer
import app.data.load.impl.UploadLoadManager
import app.signin.presenter.BaseView
import app.core.common.data.util.extensions.bytesToString
import app.core.common.data.util.extensions.stringToBytes

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.HashMap

import javax.crypto.KeyGenerator

import kotlin.jvm.internal.Ref

import retrofit2.HttpException

class TCloudFileSync(dataManager: DataManager) : UploadLoadManager(dataManager, LoadOpType.SYNC),
    SyncRepository {
    /**
     * The mappers and sort factory below are lazy, so each is built on first use and then reused
     * by every later call.
     */
    private val sortFactory: SortFactory by lazy {
        DefaultSortFactory()
    }
    private val storageMapper by lazy { StorageMapper() }
    private val folderContentMapper by lazy { FolderContentMapper() }
    private val uploadMapper by lazy { BoxRequestFactory() }

    /**
     * Set only by cancelSync. The upload loops check it at the start of each file, and uploadFile
     * checks it before recording a file as synced.
     */
    private var isCanceled = false
    /**
     * Holds the subscription of the upload in progress so cancelSync can dispose it; uploadFile
     * replaces it on each upload.
     */
    private var uploadDisposable: Disposable? = null
    /**
     * The message strings are read from App.instance when the object is constructed, so the
     * application instance must exist by then.
     */
    val syncErrorMessage = App.instance.getString(R.string.syncing_error)
    private val connectionErrorMessage = App.instance.getString(R.string.error_connection)
    val folderPathErrorMessage = App.instance.getString(R.string.folder_can_not_be_located)
    val accessErrorMessage = App.instance.getString(R.string.not_allowed_access)
    private val notificationTagName = App.instance.getString(R.string.files_syncing)
    /**
     * Pairs of storage uuid to remote folder uuid, appended after each file and emptied by
     * sendFolderSyncMessages.
     */
    private var foldersToUpdate = arrayListOf<Pair<String, String>>()

    companion object {
        // Recomputed on every read. The brand's first character is replaced by its upper-case
        // form, so a brand of "samsung" with model "X1" gives "My Photos and Videos (Samsung X1)".
        val defaultPhoneSyncFolderName: String
            get() {
                val myDevice = Build.BRAND
                return "My Photos and Videos (${
                    myDevice.replaceFirst(
                        myDevice[0],
                        myDevice[0].uppercaseChar()
                    )
                } ${Build.MODEL})"
            }
    }

    /**
     * Runs one full sync pass on the calling thread, reporting progress to uploadCallback and
     * finishing with onFileUpdated(null, true) unless it is canceled first.
     */
    fun runSync(uploadCallback: UploadListener) {
        val connectingStatus = App.instance.getString(R.string.notification_title_connecting)
        val syncingStatus = App.instance.getString(R.string.notification_title_syncing)
        // state shared with the transfer listener
        val curQueueStatus = Ref.ObjectRef<String>()
        // Ref boxes let the listener built below and the loops share values that the loops keep
        // reassigning, so the listener always reads the current file and count.
        val progressStatus = Ref.ObjectRef<Pair<Int, Int>>()
        progressStatus.element = 0 to 0
        val curFileName = Ref.ObjectRef<String?>()
        val transferListener = ProgressListener(
            uploadCallback,
            syncingStatus,
            curFileName,
            curQueueStatus,
            progressStatus
        )
        val folderList = getEvdaLin()
        val tCloudStorage = getSyncProvider()
        val syncRootPath = getSyncRootPath(tCloudStorage)
        // Only files whose path equals one of the selected folders' paths take part in this pass.
        val localFiles =
            dataManager.getLocalFileSyncData().filter { local -> folderList.any { local.path == it.path } }
        val dbFiles = dataManager.getSyncEntities()
        // A file with a SyncEntity never counts as new; it is in changedFiles only when modified
        // after its recorded sync, so no file lands in both lists.
        val newFiles = resolveSyncConflicts(dbFiles, localFiles)
        val changedFiles = mergeSyncData(dbFiles, localFiles)
        // The sum sets the total for progress. With 3 new and 2 changed files it is 5, and the
        // first changed file reports 4 of 5.
        val totalFiles = newFiles.size + changedFiles.size
        progressStatus.element = 0 to totalFiles
        uploadCallback.onProgress(
            notificationTagName,
            connectingStatus,
            0,
            true,
            progressStatus.element
        )
        // Only folders that hold at least one file to upload get a remote subfolder, which keeps
        // buildSyncPairs from making requests for idle folders.
        val updatedFolders = folderList.filter { f ->
            newFiles.any { f.path == it.path } || changedFiles.any { f.path == it.path }
        }
        val syncPairs = buildSyncPairs(tCloudStorage, syncRootPath, updatedFolders)
        dataManager.postLoadEvent(FileUploadedEvent(syncRootPath))
        // The return inside this lambda is a non-local return from runSync, so a cancel skips the
        // remaining files, the final folder messages and setSyncPath.
        newFiles.forEachIndexed { i, localFile ->
            if (isCanceled) return
            setEvdaLin(updatedFolders)
            progressStatus.element = (i + 1) to totalFiles
            curFileName.element = localFile.displayName
            curQueueStatus.element =
                App.instance.getString(R.string.notification_status_syncing, i + 1, totalFiles)
            uploadCallback.onProgress(
                notificationTagName,
                curQueueStatus.element,
                0,
                true,
                progressStatus.element
            )
            // Every file here came from a folder in updatedFolders, and buildSyncPairs made a pair
            // for each of those folders, which the non-null assertion relies on.
            val toFolder = syncPairs.find { it.first == localFile.path }!!.second
            val item = getSyncItem(toFolder, localFile.displayName)
            // A file of this name already in the target folder is not uploaded again; only a
            // SyncEntity linking it to the local file is saved.
            if (item == null) {
                uploadCallback.onProgress(
                    notificationTagName,
                    localFile.displayName + "\n" + curQueueStatus.element,
                    0,
                    true,
                    progressStatus.element
                )
                uploadFile(
                    uploadCallback,
                    transferListener,
                    localFile,
                    tCloudStorage,
                    toFolder,
                    curQueueStatus.element,
                    progressStatus.element
                )
            } else {
                dataManager.saveSyncEntity(
                    SyncEntity(
                        treasureFileId = item.uuid,
                        fileLocalUuid = localFile.id,
                        fileName = localFile.displayName,
                        syncDate = System.currentTimeMillis()
                    )
                )
            }
            foldersToUpdate.add(tCloudStorage.uuid to toFolder)
            BaseView.log(className, "sending $i")
            // True for i equal to 0, 10, 20 and so on, so the gathered folder messages go out with
            // the first file and then after every tenth.
            if (i % 10 < 1) {
                BaseView.log(className, "Syncing storage")
                sendFolderSyncMessages()
            }
        }
        // Changed files are numbered after the new ones, so their progress continues from
        // newFiles.size + 1.
        changedFiles.forEachIndexed { i, changedFile ->
            if (isCanceled) return
            setEvdaLin(updatedFolders)
            progressStatus.element = (i + newFiles.size + 1) to totalFiles
            curFileName.element = changedFile.displayName
            curQueueStatus.element = App.instance.getString(
                R.string.notification_status_syncing,
                i + newFiles.size + 1,
                totalFiles
            )
            uploadCallback.onProgress(
                notificationTagName,
                curQueueStatus.element,
                0,
                true,
                progressStatus.element
            )
            val toFolder = syncPairs.find { it.first == changedFile.path }!!.second
            val item = getSyncItem(toFolder, changedFile.displayName)
            // The old remote copy is deleted before the upload so the folder does not end up
            // holding two files of the same name.
            if (item != null) {
                dataManager.restService.deleteFile(getToken(), tCloudStorage.uuid, item.uuid)
                    .blockingGet()
            }
            // The old sync record is dropped by the file's id before uploadFile saves a new
            // SyncEntity with the current time.
            dataManager.transferDao.deleteSyncFile(changedFile.id)
            uploadCallback.onProgress(
                notificationTagName,
                changedFile.displayName + "\n" + curQueueStatus.element,
                0,
                false,
                progressStatus.element
            )
            uploadFile(
                uploadCallback,
                transferListener,
                changedFile,
                tCloudStorage,
                toFolder,
                curQueueStatus.element,
                progressStatus.element
            )
            foldersToUpdate.add(tCloudStorage.uuid to toFolder)
            BaseView.log(className, "sending $i")
            if (i % 10 < 1) {
                BaseView.log(className, "Syncing storage")
                sendFolderSyncMessages()
            }
        }
        // Sends whatever folders are left from the last batch, and is reached only when the pass
        // was not canceled.
        sendFolderSyncMessages()
        setSyncPath(tCloudStorage.uuid)
        uploadCallback.onFileUpdated(null, true)
    }

    /**
     * Announces the storage as synced through the web socket; sendWsMessage drops the message when
     * the socket is not connected.
     */
    override fun setSyncPath(storageUuid: String) {
        val message = TreasureWSMessage(
            TreasureWSMessageType.SYNC_STORAGE.toString(),
            dataManager.getDeviceId(),
            TreasureWSData(storageUuid)
        )
        sendWsMessage(message)
    }

    /**
     * Returns the remote uuid of the sync root, creating it when needed. It is synchronized so two
     * callers cannot both decide the folder is missing and both create it.
     */
    @Synchronized
    override fun getSyncRootPath(tCloudStorage: ProviderStorageModel): String {
        val fileId = dataManager.getSyncFolderId()
        return fileId?.let {
            try {
                // Listing the stored folder only checks that it still exists; the listing itself
                // is not used.
                dataManager.restService.getFolderContents(getToken(), tCloudStorage.uuid, it, 0, 100, getSortQueryValues(), false, false)
                    .blockingGet()
                return@let it
            } catch (e: Exception) {
                // A 404 means the stored folder is gone, so the stored folder selection and id are
                // cleared and a new root is created under the storage root. Any other error
                // reaches the caller.
                if (e is HttpException && e.code() == 404) {
                    dataManager.clearEvdaLin()
                    dataManager.setSyncFolderId(null)
                    val id =
                        createFolder(tCloudStorage.uuid, tCloudStorage.rootUuid, defaultPhoneSyncFolderName)
                    dataManager.setSyncFolderId(id)

                    return@let id
                }
                throw e
            }
        } ?: kotlin.run {
            dataManager.clearEvdaLin()
            var id =
                findFolderUuid(tCloudStorage, tCloudStorage.rootUuid, defaultPhoneSyncFolderName)
            if (id == null) {
                id = createFolder(tCloudStorage.uuid, tCloudStorage.rootUuid, defaultPhoneSyncFolderName)
            }
            dataManager.setSyncFolderId(id)
            return@run id
        }
    }

    /**
     * Creates the folder on the server, posts an upload event for the parent so views of it can
     * refresh, and returns the new folder's uuid.
     */
    fun createFolder(storageUuid: String, root: String, name: String): String {
        val res = dataManager.restService.createFolder(getToken(), storageUuid, name, root).blockingGet()
        dataManager.postLoadEvent(FileUploadedEvent(root))
        return res.folderUuid
    }

    /**
     * Looks only at the first 100 items of the folder in the active sort order, and returns the
     * uuid of the first item whose name matches exactly, or null.
     */
    fun findFolderUuid(tCloudStorage: ProviderStorageModel, root: String, folder: String): String? {
        val res = dataManager.restService.getFolderContents(
            getToken(),
            tCloudStorage.uuid,
            root,
            0,
            100,
            getSortQueryValues(), false, false
        )
            .blockingGet()
        val mapped = folderContentMapper.mapContentItems(res.contents)
        val folderContentModel = FolderContentModel(
            res.path,
            mapped,
            res.offset,
            res.size,
            res.totalSize,
            res.parentUuid
        )
        return folderContentModel.contents.find { it.name == folder }?.uuid
    }

    /**
     * Marks and returns local files that have a SyncEntity and were modified after it was saved.
     * modifiedDate is scaled by 1000 to compare with syncDate, which is in milliseconds: a
     * modifiedDate of 50 gives 50000 and beats a syncDate of 40000.
     */
    override fun mergeSyncData(
        dbFiles: List<SyncEntity>,
        localFiles: List<LocalFileSyncData>
    ): List<LocalFileSyncData> {
        val changedList = arrayListOf<LocalFileSyncData>()
        if (dbFiles.isNotEmpty()) {
            localFiles.forEach { localFile ->
                val isModified = dbFiles.any {
                    it.fileLocalUuid == localFile.id && localFile.modifiedDate * 1000 > it.syncDate
                }
                if (isModified) {
                    // The flag is set on the shared LocalFileSyncData object itself, so the
                    // caller's list sees it too.
                    localFile.isChanged = true
                    changedList.add(localFile)
                }
            }
        }
        return changedList
    }

    /**
     * Uses the query values of the first active sort item; list.first() throws
     * NoSuchElementException when no item is active.
     */
    fun getSortQueryValues(): HashMap<String, String> {
        val sortItems = sortFactory.getSortItems()
        val items = HashMap<String, String>()
        val list = sortItems.filter { it.active }
        items.putAll(list.first().queryValues)
        return items
    }

    override fun isSyncPaused(): Single<Boolean> {
        return Single.fromCallable { dataManager.getSync() }
    }

    /**
     * Reports the error messages to the listener first and then queues the worker under the same
     * unique name that setEvdaLin uses.
     */
    fun startSyncWorker(uploadCallback: UploadListener) {
        uploadCallback.onFileCreated(syncErrorMessage, connectionErrorMessage)
        BaseView.log(className, "MultiFileSyncWorker started")
        App.instance.enqueueWorker(
            MultiFileSyncWorker::class.java,
            "multi_sync_worker",
            true,
            dataManager.getOverCellular()
        )
    }

    fun sendWsMessage(message: TreasureWSMessage) {
        if (App.instance.socketClient.isConnected()) {
            App.instance.socketClient.sendMessage(message)
        }
    }

    /**
     * Searches by exact name in the first 100 results of a file search, then keeps the first match
     * whose parent is the given folder, since the search is not limited to that folder.
     */
    override fun getSyncItem(folderId: String, fileName: String): BaseFolderContentItemModel? {
        val queryValues = HashMap<String, String>()
        queryValues["fileType"] = "tcloud_file"
        queryValues["name"] = fileName
        val rawFolder = dataManager.restService
            .searchFiles(getToken(), emptyList(), 0, 100, "tcloud", "", queryValues)
            .blockingGet().contents
        folderContentMapper.mapContentItems(rawFolder).forEach {
            if (it.parentUuid == folderId) {
                return it
            }
        }

        return null
    }

    /**
     * Setting the flag stops the loops at their next file; disposing ends the upload in progress.
     * The disposable is cleared so a second cancel does nothing.
     */
    fun cancelSync() {
        isCanceled = true
        uploadDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
            uploadDisposable = null
        }
    }

    /**
     * Compares the given folders with the current selection by path. When both have the same size
     * and every given path is present, it returns; otherwise it queues the worker unless one is
     * already running.
     */
    override fun setEvdaLin(folders: List<BaseSyncFolderModel>) {
        val prevFolders = getEvdaLin()
        if (folders.size == prevFolders.size && folders.all { i -> prevFolders.any { i.path == it.path } }
        ) return
        BaseView.log(className, "MultiFileSyncWorker started")
        val isWorkerRunning = App.instance.hasWork("multi_sync_worker", WorkInfo.State.RUNNING)
        if (!isWorkerRunning) {
            App.instance.enqueueWorker(
                MultiFileSyncWorker::class.java,
                "multi_sync_worker",
                true,
                dataManager.getOverCellular()
            )
        }
    }

    /**
     * Keeps the first pair seen for each remote folder uuid, so a folder with many uploaded files
     * gets one message per batch.
     */
    fun sendFolderSyncMessages() {
        val seen = mutableSetOf<String>()
        val validPairs = foldersToUpdate.filter { seen.add(it.second) }
        validPairs.forEach {
            val message = TreasureWSMessage(
                TreasureWSMessageType.SYNC_FOLDER.toString(),
                dataManager.getDeviceId(),
                TreasureWSData(it.first, it.second)
            )
            sendWsMessage(message)
        }
        // A new list replaces the old one, so pairs added later begin the next batch.
        foldersToUpdate = arrayListOf()
    }

    /**
     * Encrypts and uploads one local file into the remote folder toFolder, saving a SyncEntity
     * when the upload succeeds and the sync was not canceled.
     */
    private fun uploadFile(
        uploadCallback: UploadListener,
        progressListener: TransferListener,
        localFile: LocalFileSyncData,
        tCloudStorage: ProviderStorageModel,
        toFolder: String,
        curQueueStatus: String,
        progressStatus: Pair<Int, Int>
    ) {
        val fileData = FileData(
            localFile.uri.toString(), localFile.displayName,
            localFile.mimeType,
            localFile.size,
            localFile.modifiedDate
        )
        val cipher = elnovikKeyCipher
        val masterKey = dataManager.getMasterKey()!!
        val masterKeyString = cipher.decryptResult(masterKey)
        // A new random 256-bit AES key is made for each file, so no two uploads share a file key.
        val keyGen = KeyGenerator.getInstance("AES")
        keyGen.init(256)
        val fileKey = keyGen.generateKey()
        val fileKeyBytes = fileKey.encoded
        val fileKeyString = fileKeyBytes.bytesToString()

        val bundle = AesGcmCipher()
        // The file key is encrypted with the decrypted master key; the ciphertext and iv are what
        // the server stores and what goes into the file header.
        val encrypted: EncryptResult = bundle.encrypt(
            fileKeyString.stringToBytes(),
            masterKeyString.stringToBytes()
        )
        val token = getToken()

        val efk = uploadMapper.efkMapper.toEfkRequest(
            encrypted.cipheredData.bytesToString(),
            encrypted.iv
        )

        // Registers the file in the target folder under its name plus ".treasure" and returns the
        // id and upload url used below.
        val preUpload = dataManager.restService.preUploadFile(
            token,
            tCloudStorage.uuid,
            PreUploadFileRequest(
                toFolder,
                true,
                fileData.name + ".treasure",
                efk,
                fileData.mimeType,
                fileData.size,
                false
            )
        ).blockingGet()

        uploadEncryptedMetadata(
            localFile.uri, tCloudStorage.uuid, preUpload.result.uuid,
            encrypted.cipheredData.bytesToString(), encrypted.iv
        )

        val encryptedFileKeyHex = encrypted.cipheredData.bytesToString()
        val encryptedFileKeyIv = encrypted.iv
        val header = ChunkEncryptionInfoRequest(
            fileData.name,
            fileData.lastModified,
            fileData.mimeType,
            fileData.size,
            encryptedFileKeyHex,
            encryptedFileKeyIv
        )

        // The header built from the file's name, date, type, size and encrypted key is passed with
        // the content stream into the request body.
        val manager = FileContainer()
        val headerData: EncryptedChunkInfo = manager.buildHeader(header)

        val url = preUpload.result.url
        val fileId = preUpload.result.uuid!!
        val mimeType = localFile.mimeType


        // The non-null assertion throws when the content resolver cannot open the uri.
        val inputStream = App.instance.contentResolver.openInputStream(Uri.parse(fileData.uri))!!
        val keyCipher = elnovikKeyCipher
        val masterKeyLocal = dataManager.getMasterKey()!!
        val encryptedKey = keyCipher.decryptResult(masterKeyLocal)
        val requestBody =
            UploadFileRequestBody(
                progressListener,
                header,
                inputStream,
                header.encryptedFileKey,
                header.encryptedFileKeyIv,
                fileData.size,
                encryptedKey,
                headerData
            )

        // The call runs on this thread during subscribe, so the result is known below.
        var uploaded = false
        // Storing the disposable in doOnSubscribe lets cancelSync stop this upload. The error
        // handler is empty, so a failed upload leaves uploaded false and no SyncEntity is saved.
        dataManager.restService.updateS3Object(
            url,
            fileId,
            mimeType,
            requestBody
        ).doOnSubscribe {
            uploadDisposable = it
        }.subscribe({
                        uploaded = it.isSuccessful
                    }, {

            })
        uploadCallback.onProgress(
            notificationTagName,
            localFile.displayName + "\n" + curQueueStatus,
            0,
            true,
            progressStatus
        )

        // Mark synced unless the upload failed or the sync was canceled
        if (uploaded && !isCanceled) {
            dataManager.saveSyncEntity(
                SyncEntity(
                    treasureFileId = preUpload.result.uuid,
                    fileLocalUuid = localFile.id,
                    fileName = localFile.displayName,
                    syncDate = System.currentTimeMillis()
                )
            )
        }
        // Posted whether or not the upload succeeded, so the target folder is refreshed in both
        // cases.
        dataManager.postLoadEvent(FileUploadedEvent(toFolder))
    }

    /**
     * Returns the local files that have no SyncEntity with their id, that is, the files never
     * uploaded. With no records at all, every local file counts.
     */
    override fun resolveSyncConflicts(
        dbFiles: List<SyncEntity>,
        localFiles: List<LocalFileSyncData>
    ): List<LocalFileSyncData> {
        val newLocalFiles = arrayListOf<LocalFileSyncData>()
        if (dbFiles.isEmpty()) {
            newLocalFiles.addAll(localFiles)
        } else {
            localFiles.forEach {
                val isUploaded = dbFiles.any { cf -> cf.fileLocalUuid == it.id }
                if (!isUploaded) newLocalFiles.add(it)
            }
        }
        return newLocalFiles
    }

    /**
     * Maps each local folder path to the uuid of a same-named subfolder under the sync root,
     * creating the subfolder when it is missing.
     */
    override fun buildSyncPairs(
        tCloudStorage: ProviderStorageModel,
        folderId: String,
        folders: List<BaseSyncFolderModel>
    ): ArrayList<Pair<String, String>> {
        val syncFolderIds = arrayListOf<Pair<String, String>>()
        folders.forEach {
            var subFolderId = findFolderUuid(tCloudStorage, folderId, it.name)
            if (subFolderId == null) {
                subFolderId = createFolder(tCloudStorage.uuid, folderId, it.name)
            } else {
                // The listing's result is unused; blockingGet only makes a failed request throw
                // here.
                dataManager.restService.getFolderContents(getToken(), tCloudStorage.uuid, subFolderId, 1, 1, getSortQueryValues(), false, false)
                    .blockingGet()
            }
            subFolderId.let { id -> syncFolderIds.add(it.path to id) }
        }

        return syncFolderIds
    }

    /**
     * Picks the first storage whose provider is TCLOUD; the non-null assertion throws when the
     * account has none.
     */
    override fun getSyncProvider(): ProviderStorageModel {
        val res = dataManager.restService.getStorages(getToken()).blockingGet()
        return storageMapper.mapStorages(res).providerStorages.find { it.provider == Provider.TCLOUD }!!
    }

    override fun isUploading(): Single<Boolean> {
        return Single.fromCallable { dataManager.getOverCellular() }
    }

    /**
     * Keeps the media paths that also appear as a stored sync folder path. The name is the
     * second-to-last part after splitting on "/", so "/sdcard/DCIM/Camera/" gives "Camera" because
     * of the trailing empty part.
     */
    override fun getEvdaLin(): List<BaseSyncFolderModel> {
        val buildFolders = dataManager.fileHelper.getMediaPaths()
        val dbFolders = dataManager.getSyncFolderEntities().blockingGet()
        val list = arrayListOf<BaseSyncFolderModel>()
        buildFolders.forEach { f ->
            if (dbFolders.any { f == it.folderPath }) {
                val folderName = f.split("/")
                list.add(BaseSyncFolderModel(folderName[folderName.size - 2], f))
            }
        }
        return list.toList()
    }

    override fun getSyncStatus(): Single<String?> {
        return Single.fromCallable { dataManager.getSyncFolderId() }
    }

    override fun setWifiOnly(value: Boolean): Completable = Completable.fromAction {
        dataManager.putOverCellular(value)
    }

    /**
     * Counts completed uploads of this manager's operation type; synchronized like
     * getSyncRootPath.
     */
    @Synchronized
    override fun getSyncProgress(): Int {
        return dataManager.countUploadsByStatus(listOf(LoadStatus.COMPLETED.ordinal), operationType.ordinal)
    }

    override fun setBackgroundSync(enable: Boolean): Completable = Completable.fromAction {
        dataManager.putSync(enable)
    }

}
