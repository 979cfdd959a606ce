/*
 * Keeps a queue of file downloads as rows of the Room "downloads" table, each tagged with the
 * repository's operation type, and moves each file from the remote provider to a local Uri.
 * removeItems turns file models into QUEUE rows and schedules the download worker. The queue
 * methods (getNextItem, getAllItems, updateStatus and the others) read those rows and change their
 * status. requestDownloadInfo, requestDownloadInfoByPath or getDownloadInfo resolve a
 * provider-specific source model, and getDownloadSource opens that source.
 * downloadFileWithProgress copies or decrypts the stream, using the format version that
 * getFileVersion reads from the file's first eight bytes. Most writes use the DAO's generated
 * statements directly, each inside its own transaction.
 */
package app.data.load.impl

import android.net.Uri
import androidx.room.RoomSQLiteQuery
import androidx.room.RxRoom
import androidx.room.util.appendPlaceholders
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.workers.MultiDownloadFileWorker
import cloud.elnovik.treasure.R
import app.crypto.DataManager
import app.crypto.FileStreamCipher
import app.crypto.TransferListener
import app.cloud.storage.contract.DeleteDownloadCall
import app.cloud.storage.contract.DownloadListQuery
import app.cloud.storage.contract.TransferDaoImpl
import app.cloud.storage.files.FileStoreImpl
import app.keys.ElnovikKeyCipher
import app.keys.EfkMapper
import media.metadata.PreviewDecoder
import app.mapping.DownloadItemMapper
import app.mapping.LoadStatusCodeMapper
import app.mapping.LoadStateMapper
import app.user.mapper.UserMapper
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.data.models.file.PreDownloadFileResponse
import cloud.elnovik.treasure.data.models.file.PreDownloadProviderInfoResponse
import cloud.elnovik.treasure.data.models.file.PreDownloadSharedFileResponse
import cloud.elnovik.treasure.data.models.file.StorageTokenResultResponse
import cloud.elnovik.treasure.data.models.media.MediaPreviewResponse
import cloud.elnovik.treasure.data.models.storage.EfkRequest
import cloud.elnovik.treasure.data.models.storage.EfkResponse
import cloud.elnovik.treasure.data.models.storage.RsaTempResponse
import cloud.elnovik.treasure.data.models.storage.events.BaseLoadEvent
import cloud.elnovik.treasure.data.models.storage.load.DownloadEntity
import cloud.elnovik.treasure.data.models.storage.load.LoadOpType
import cloud.elnovik.treasure.data.models.storage.load.LoadStatus
import cloud.elnovik.treasure.data.models.storage.load.TreasureFileVersion
import queue.repository.BaseRepository
import queue.repository.QueueItem
import queue.repository.QueueStatus
import queue.repository.QueueStore
import cloud.elnovik.treasure.domain.model.error.NoSuchSourceException
import cloud.elnovik.treasure.domain.model.load.BaseLoadItemModel
import cloud.elnovik.treasure.domain.model.media.MediaPreviewModel
import cloud.elnovik.treasure.domain.model.storage.folder.FileType
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.search.SearchFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import cloud.elnovik.treasure.domain.model.storage.storage.download.BaseDownloadInfoModel
import cloud.elnovik.treasure.domain.model.storage.storage.download.BoxDownloadByUrlInfoModel
import cloud.elnovik.treasure.domain.model.storage.storage.download.BoxDownloadInfoModel
import cloud.elnovik.treasure.domain.model.storage.storage.download.DropBoxDownloadByIdInfoModel
import cloud.elnovik.treasure.domain.model.storage.storage.download.DropBoxDownloadInfoModel
import cloud.elnovik.treasure.domain.model.storage.storage.download.GDriveDownloadByUrlInfoModel
import cloud.elnovik.treasure.domain.model.storage.storage.download.GDriveDownloadInfoModel
import cloud.elnovik.treasure.domain.model.storage.storage.download.GoogleDocDownloadInfoModel
import cloud.elnovik.treasure.domain.model.storage.storage.download.TCloudDownloadInfoModel
import cloud.elnovik.treasure.domain.model.user.UserLocalModel
import app.util.StringUtils
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.ResponseBody
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/**
 * The ordinal of operationType is bound as the operation_type filter in nearly every query here,
 * so two instances with different operation types work on separate sets of rows in the same table.
 */
class DownloadRepository(
    dataManager: DataManager,
    private val operationType: LoadOpType = LoadOpType.DOWNLOAD,
) : BaseRepository(dataManager), LoadRepository, QueueStore<DownloadEntity> {

    /**
     * The mappers and helpers are created on first use; downloadMapper, elnovikKeyMapper and
     * loadStatusMapper are public, so other classes can share these instances.
     */
    val loadStatusMapper by lazy { LoadStatusCodeMapper() }
    val downloadMapper by lazy { DownloadItemMapper() }
    private val userMapper by lazy { UserMapper() }
    val elnovikKeyMapper by lazy { ElnovikKeyCipher() }
    private val mediaMapper by lazy { PreviewDecoder() }
    private val efkMapper by lazy { EfkMapper() }
    /**
     * Built on the application context from App.instance; it is read only by the V0 decryption
     * branch of downloadFileWithProgress.
     */
    private val filesHelper by lazy { FileStoreImpl(App.instance) }

    override fun observeLoadItems(): Observable<ArrayList<BaseLoadItemModel>> {
        val dao = dataManager.transferDao as TransferDaoImpl
        // The second argument of acquire is the placeholder count; it must stay 1 to match the
        // single "?" that is bound on the next line.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM downloads WHERE operation_type = ?", 1)
        query.bindLong(1, operationType.ordinal.toLong())
        // Room re-runs the query and emits again whenever the downloads table changes. Only rows
        // of this repository's operation type are included.
        return RxRoom.createObservable(dao.__db, false, arrayOf("downloads"), DownloadListQuery(dao, query))
            .map { downloads -> downloadMapper.toLoadItems(downloads) }
    }

    override fun postLoadEvent(baseLoadEvent: BaseLoadEvent) = dataManager.postLoadEvent(baseLoadEvent)

    /**
     * Sets both the status code and the Uri string of one row by id. Finding no matching id is not
     * an error; the update then changes zero rows.
     */
    override fun updateLoadStatus(id: Long, status: LoadStatus, uri: Uri) {
        val statusCode = loadStatusMapper.toStatusCode(status)
        val uriString = uri.toString()
        val dao = dataManager.transferDao as TransferDaoImpl
        // Room throws here if the thread is inside a coroutine transaction, because this blocking
        // write would otherwise deadlock against it.
        dao.__db.assertNotSuspendingTransaction()
        val statement = dao.__preparedStmtOfUpdateDownloadStatusAndUri.acquire()
        // The bind positions follow the placeholder order of __preparedStmtOfUpdateDownloadStatusAndUri: status,
        // then uri, then id.
        statement.bindLong(1, statusCode.toLong())
        statement.bindString(2, uriString)
        statement.bindLong(3, id)
        // The update runs in its own transaction. The finally block ends the transaction and
        // returns the statement to its shared pool even when the update throws; without the
        // release, the next acquire could not reuse it.
        dao.__db.beginTransaction()
        try {
            statement.executeUpdateDelete()
            dao.__db.setTransactionSuccessful()
        } finally {
            dao.__db.endTransaction()
            dao.__preparedStmtOfUpdateDownloadStatusAndUri.release(statement)
        }
    }

    override fun removeItem(item: DownloadEntity) {
        // Blocks the calling thread until the delete has finished. An entity without a downloadId,
        // which has never been inserted, fails with NullPointerException before any database work
        // is done.
        Completable.fromCallable(
            DeleteDownloadCall(
                dataManager.transferDao as TransferDaoImpl,
                item.downloadId ?: throw NullPointerException(),
            ),
        ).blockingAwait()
    }

    override fun deleteUri(uri: Uri) {
        dataManager.fileHelper.deleteFile(uri)
    }

    override fun publishFile(uri: Uri) = dataManager.fileHelper.publishFile(uri)

    /**
     * Fetches a key with the user's token and returns only its privKey field.
     */
    override fun getTempRsa(): Single<String> = dataManager.restService
        .getTempRsaKey(getToken()).map { response: RsaTempResponse -> response.privKey }

    override fun deleteLoadItem(id: Long) {
        val dao = dataManager.transferDao as TransferDaoImpl
        dao.__db.assertNotSuspendingTransaction()
        // A single placeholder, the row id; the row is deleted in its own transaction, and the
        // statement is released in finally just as in updateLoadStatus.
        val statement = dao.__preparedStmtOfDeleteDownload.acquire()
        statement.bindLong(1, id)
        dao.__db.beginTransaction()
        try {
            statement.executeUpdateDelete()
            dao.__db.setTransactionSuccessful()
        } finally {
            dao.__db.endTransaction()
            dao.__preparedStmtOfDeleteDownload.release(statement)
        }
    }

    override fun removeTempUri(uri: Uri?) {
        dataManager.fileHelper.deleteFile(uri)
    }

    /**
     * Parses the stored user data into a local model and decodes its publicRsa string into bytes.
     * A missing user record or a missing key throws NullPointerException.
     */
    override fun getEncryptionKey(): ByteArray {
        val model: UserLocalModel? = userMapper.toLocalModel(
            userMapper.parseUser(dataManager.getUserData() ?: throw NullPointerException()),
        )
        val data = model?.publicRsa
        return BaseView.toByteArrayDecode(data ?: throw NullPointerException())
    }

    /**
     * The preview is decoded with the decrypted master key only; the third argument is null here,
     * whereas getMediaPreview passes the decrypted RSA key as well.
     */
    override fun getMediaPreviewForFile(
        storageUuid: String,
        fileUuid: String,
    ): Single<MediaPreviewModel> = (
        dataManager.restService.getMediaPreview(
            getToken(),
            storageUuid,
            fileUuid,
        ).map { response: MediaPreviewResponse ->
            mediaMapper.decodePreview(
                response,
                elnovikKeyMapper.decryptResult(dataManager.getMasterKey() ?: throw NullPointerException()),
                null,
            )
        }
    ).withSingleErrorHandling()

    override fun createTempUri(dirPath: String, fileName: String): Uri =
        dataManager.fileHelper.createFile(dirPath, fileName)

    /**
     * Counts only IN_PROGRESS and QUEUE rows, because getAllItems queries just those two statuses.
     */
    override fun count(): Int = getAllItems().size

    /**
     * A one-shot read that runs when subscribed, unlike observeLoadItems, which emits again on
     * every change to the table. The query passes no status filter, only the operation type.
     */
    override fun fetchLoadItems(): Single<ArrayList<BaseLoadItemModel>> = Single.fromCallable {
        dataManager.getDownloadsByOperationType(operationType.ordinal)
    }.map { downloads ->
        downloadMapper.toLoadItems(downloads)
    }

    /**
     * Returns the number of rows updated, so 0 means that no row has this id. Bind order is
     * progress, then id.
     */
    override fun updateProgress(
        id: Long,
        progress: Int,
    ): Int {
        val dao = dataManager.transferDao as TransferDaoImpl
        dao.__db.assertNotSuspendingTransaction()
        val statement = dao.__preparedStmtOfUpdateDownloadProgress.acquire()
        statement.bindLong(1, progress.toLong())
        statement.bindLong(2, id)
        dao.__db.beginTransaction()
        return try {
            val updated = statement.executeUpdateDelete()
            dao.__db.setTransactionSuccessful()
            updated
        } finally {
            dao.__db.endTransaction()
            dao.__preparedStmtOfUpdateDownloadProgress.release(statement)
        }
    }

    /**
     * Blocks until the lookup completes; an empty Maybe gives null, which the queue reads as
     * "nothing left". A row without an id is wrapped with -1, while the list methods below use 0.
     */
    override fun getNextItem(): QueueItem<DownloadEntity>? {
        val downloadItem = dataManager.getFirstDownloadByStatus(
            listOf(loadStatusMapper.toStatusCode(LoadStatus.QUEUE)), operationType.ordinal,
        ).blockingGet()
        return downloadItem?.let { QueueItem(it.downloadId ?: -1L, it) }
    }

    /**
     * Unlike getNextItem this is not blocking, and IN_PROGRESS rows are included so that a
     * download interrupted mid-transfer is also found.
     */
    override fun observeDownloads(): Maybe<DownloadEntity> = dataManager.getFirstDownloadByStatus(
        listOf(
            loadStatusMapper.toStatusCode(LoadStatus.IN_PROGRESS),
            loadStatusMapper.toStatusCode(LoadStatus.QUEUE),
        ), operationType.ordinal,
    )

    /**
     * Bulk rewrite: every row whose status is which gets the status to. Position 1 takes the new
     * code and position 2 the code being matched, so swapping the two binds would reverse the
     * change.
     */
    override fun replaceLoadStatus(
        which: LoadStatus,
        to: LoadStatus,
    ) {
        val whichCode = loadStatusMapper.toStatusCode(which)
        val toCode = loadStatusMapper.toStatusCode(to)
        val dao = dataManager.transferDao as TransferDaoImpl
        dao.__db.assertNotSuspendingTransaction()
        val statement = dao.__preparedStmtOfUpdateDownloadStatusByStatus.acquire()
        statement.bindLong(1, toCode.toLong())
        statement.bindLong(2, whichCode.toLong())
        dao.__db.beginTransaction()
        try {
            statement.executeUpdateDelete()
            dao.__db.setTransactionSuccessful()
        } finally {
            dao.__db.endTransaction()
            dao.__preparedStmtOfUpdateDownloadStatusByStatus.release(statement)
        }
    }

    /**
     * Only the operation type is passed, so rows of every status are returned. A null downloadId
     * becomes item id 0.
     */
    override fun getPendingItems(): MutableList<QueueItem<DownloadEntity>> = dataManager.getDownloadsByOperationType(
        operationType.ordinal,
    ).map { downloadEntity ->
        QueueItem(downloadEntity.downloadId ?: 0L, downloadEntity)
    }.toMutableList()

    /**
     * Returns the STAGED rows of this operation type.
     */
    override fun getItemsPage(page: Int): MutableList<QueueItem<DownloadEntity>> =
        dataManager.getDownloadsByStatus(
            listOf(loadStatusMapper.toStatusCode(LoadStatus.STAGED)), operationType.ordinal,
        ).map { downloadEntity ->
            QueueItem(downloadEntity.downloadId ?: 0L, downloadEntity)
        }.toMutableList()

    /**
     * The active set of the queue (IN_PROGRESS and QUEUE); count and getAllIds are derived from
     * this list.
     */
    override fun getAllItems(): MutableList<QueueItem<DownloadEntity>> =
        dataManager.getDownloadsByStatus(
            listOf(
                loadStatusMapper.toStatusCode(LoadStatus.IN_PROGRESS),
                loadStatusMapper.toStatusCode(LoadStatus.QUEUE),
            ), operationType.ordinal,
        ).map { downloadEntity ->
            QueueItem(downloadEntity.downloadId ?: 0L, downloadEntity)
        }.toMutableList()

    override fun getCompletedItems(): List<QueueItem<DownloadEntity>> = dataManager.getDownloadsByStatus(
        listOf(loadStatusMapper.toStatusCode(LoadStatus.COMPLETED)), operationType.ordinal,
    ).map { downloadEntity -> QueueItem(downloadEntity.downloadId ?: 0L, downloadEntity) }

    /**
     * getToken runs again on each subscription rather than once when the property is read.
     */
    override val accessToken: Single<String> get() = Single.fromCallable { getToken() }

    override fun clearLoadItems() = dataManager.transferDao.clearDownloads()

    /**
     * Joins the file names of active downloads with newlines, keeping at most five. With seven
     * names the result is the first five, then a newline and "...", the default truncation marker
     * of joinToString.
     */
    override fun getDeviceId(): String =
        getDownloadsByOpType(operationType).map { item -> item.fileName }.joinToString("\n", limit = 5)

    @Synchronized
    override fun setAllStatus(state: QueueStatus) = dataManager.setDownloadStatuses(
        listOf(
            loadStatusMapper.toStatusCode(LoadStatus.STAGED),
            loadStatusMapper.toStatusCode(LoadStatus.IN_PROGRESS),
            loadStatusMapper.toStatusCode(LoadStatus.QUEUE),
        ), loadStatusMapper.toStatusCode(queueItemMapper.toLoadStatus(state)), operationType.ordinal,
    )

    override fun buildDownloadUri(name: String, mimeType: String): Uri {
        // appendPdfIfNeeded may change the name according to the MIME type before the file is
        // created; the !! throws NullPointerException if the helper returns no Uri.
        var alteredName = downloadMapper.appendPdfIfNeeded(name, mimeType)
        return dataManager.fileHelper.createDownloadFile(mimeType, alteredName)!!
    }

    /**
     * All rows are inserted in one transaction, so a failure part way through leaves none of them.
     * The returned ids follow the order of items.
     */
    override fun insertDownloads(items: List<DownloadEntity>): List<Long> {
        val dao = dataManager.transferDao as TransferDaoImpl
        dao.__db.assertNotSuspendingTransaction()
        dao.__db.beginTransaction()
        return try {
            val ids = dao.__insertionAdapterOfDownloadEntity.insertAndReturnIdsList(items)
            dao.__db.setTransactionSuccessful()
            ids
        } finally {
            dao.__db.endTransaction()
        }
    }

    /**
     * Inserts a single row in its own transaction and returns the id that the database generated
     * for it.
     */
    override fun enqueue(item: DownloadEntity): Long {
        val dao = dataManager.transferDao as TransferDaoImpl
        dao.__db.assertNotSuspendingTransaction()
        dao.__db.beginTransaction()
        return try {
            val id = dao.__insertionAdapterOfDownloadEntity.insertAndReturnId(item)
            dao.__db.setTransactionSuccessful()
            id
        } finally {
            dao.__db.endTransaction()
        }
    }

    /**
     * Each file model becomes a new QUEUE download row. extUuid is set only for search results,
     * and providers other than the four listed are stored as an empty string. The file name is
     * sanitised and limited to 240 characters. All rows are then inserted together and the
     * download worker is enqueued.
     */
    override fun removeItems(items: List<BaseFileItemModel>) {
        items.map {
            val storageUuid = it.storageUuid
            val uuid = it.uuid
            val extUUid: String? = if (it is SearchFileItemModel) {
                it.extUuid
            } else {
                null
            }

            // The tCloud flag comes from the file type, separately from the provider string
            // derived below.
            val tCloud = it.fileTypeEnum == FileType.FILE_T_CLOUD
            val provider: String = when (it.provider) {
                Provider.TCLOUD -> "tcloud"
                Provider.GDRIVE -> "gdrive"
                Provider.BOX -> "box"
                Provider.DROPBOX -> "dropbox"
                else -> ""
            }
            val signature = downloadMapper.getFileEfk(it)
            val name = it.name
            val mimeType: String? = it.mimeType
            // Characters that are not allowed in file names are replaced by '_'
            var fileName = StringUtils.sanitizeFileName(name)
            // Names longer than 240 characters are cut so that the known extension survives.
            // Example: a 300-character name ending in ".pdf" with mime type application/pdf gives
            // ext ".pdf"; replace removes ".pdf" (300 to 296 characters); substring keeps 236
            // characters and ".pdf" is appended back, giving exactly 240.
            if (fileName.length > 240) {
                // The extension is looked up only by MIME type. An unknown or null type gives "",
                // and then the name is simply cut to its first 240 characters.
                val ext = if (mimeType != null) {
                    mapOf(
                        "audio/aac" to ".aac",
                        "application/x-abiword" to ".abw",
                        "application/x-freearc" to ".arc",
                        "video/x-msvideo" to ".avi",
                        "application/vnd.amazon.ebook" to ".azw",
                        "application/pdf" to ".pdf",
                        "image/bmp" to ".bmp",
                        "application/x-bzip" to ".bz",
                        "application/x-bzip2" to ".bz2",
                        "application/x-csh" to ".csh",
                        "text/css" to ".css",
                        "text/csv" to ".csv",
                        "application/msword" to ".doc",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document" to ".docx",
                        "application/vnd.ms-fontobject" to ".eot",
                        "application/epub+zip" to ".epub",
                        "application/gzip" to ".gz",
                        "image/gif" to ".gif",
                        "text/html" to ".html",
                        "image/vnd.microsoft.icon" to ".ico",
                        "text/calendar" to ".ics",
                        "application/java-archive" to ".jar",
                        "text/javascript" to ".js",
                        "application/json" to ".json",
                        "audio/midi" to ".mid",
                        "audio/x-midi" to ".midi",
                        "audio/mpeg" to ".mp3",
                        "video/mpeg" to ".mpeg",
                        "application/vnd.apple.installer+xml" to ".mpkg",
                        "application/vnd.oasis.opendocument.presentation" to ".odp",
                        "application/vnd.oasis.opendocument.spreadsheet" to ".ods",
                        "application/vnd.oasis.opendocument.text" to ".odt",
                        "audio/ogg" to ".oga",
                        "video/ogg" to ".ogv",
                        "application/ogg" to ".ogx",
                        "audio/opus" to ".opus",
                        "font/otf" to ".otf",
                        "image/png" to ".png",
                        "application/x-httpd-php" to ".php",
                        "application/vnd.ms-powerpoint" to ".ppt",
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation" to ".pptx",
                        "application/vnd.rar" to ".rar",
                        "application/rtf" to ".rtf",
                        "application/x-sh" to ".sh",
                        "image/svg+xml" to ".svg",
                        "application/x-tar" to ".tar",
                        "image/tiff" to ".tif",
                        "video/mp2t" to ".ts",
                        "font/ttf" to ".ttf",
                        "text/plain" to ".txt",
                        "application/vnd.visio" to ".vsd",
                        "audio/wav" to ".wav",
                        "audio/webm" to ".weba",
                        "video/webm" to ".webm",
                        "image/webp" to ".webp",
                        "font/woff" to ".woff",
                        "font/woff2" to ".woff2",
                        "application/xhtml+xml" to ".xhtml",
                        "application/vnd.ms-excel" to ".xls",
                        "application/xml" to ".xml",
                        "application/vnd.mozilla.xul+xml" to ".xul",
                        "application/zip" to ".zip",
                        "video/3gpp" to ".3gp",
                        "audio/3gpp" to ".3gp",
                        "video/3gpp2" to ".3g2",
                        "audio/3gpp2" to ".3g2",
                        "application/x-7z-compressed" to ".7z",
                    )[mimeType] ?: ""
                } else {
                    ""
                }
                // replace removes every occurrence of ext in the name, not only the trailing one.
                fileName = if (fileName.contains(ext)) {
                    fileName.replace(ext, "")
                } else {
                    fileName
                }
                fileName = fileName.substring(0, 240 - ext.length).plus(ext)
            }
            val size = it.size
            val downloadMimeType = mimeType ?: "*/*"
            val state = loadStatusMapper.toStatusCode(LoadStatus.QUEUE)
            // The arguments are positional, so their order must match the DownloadEntity
            // constructor. The status passed in is QUEUE, which is the status the worker's
            // getNextItem looks for.
            DownloadEntity(
                null,
                uuid,
                extUUid,
                storageUuid,
                tCloud,
                provider,
                signature,
                null,
                fileName,
                size,
                downloadMimeType,
                state,
            )
        }.apply {
            // The rows are written before the worker is enqueued, so they already exist when it is
            // scheduled.
            insertDownloads(this)
            // the queued files are fetched by the download worker, as uploads by theirs
            App.instance.enqueueWorker(MultiDownloadFileWorker::class.java, "download_worker", false, true)
        }
    }

    /**
     * Despite the name, this deletes the rows whose status is in the list and whose operation type
     * is this repository's. For two statuses the SQL reads "DELETE FROM downloads WHERE status IN
     * (?,?) AND operation_type = ?", with the codes at positions 1 and 2 and the ordinal at 3.
     */
    override fun updateStatuses(statuses: List<LoadStatus>) {
        val statusCodes = statuses.map { loadStatusMapper.toStatusCode(it) }
        val dao = dataManager.transferDao as TransferDaoImpl
        dao.__db.assertNotSuspendingTransaction()
        val builder = StringBuilder()
        builder.append("DELETE FROM downloads WHERE status IN (")
        val size = statusCodes.size
        // appendPlaceholders writes one "?" per status, separated by commas. An empty list gives
        // "IN ()", which SQLite accepts and which matches no row.
        appendPlaceholders(builder, size)
        builder.append(") AND operation_type = ").append("?")
        val statement = dao.__db.compileStatement(builder.toString())
        var index = 1
        for (code in statusCodes) {
            statement.bindLong(index, code.toLong())
            index++
        }
        // The operation type always takes the position right after the last status placeholder,
        // size + 1.
        statement.bindLong(size + 1, operationType.ordinal.toLong())
        dao.__db.beginTransaction()
        try {
            statement.executeUpdateDelete()
            dao.__db.setTransactionSuccessful()
        } finally {
            dao.__db.endTransaction()
        }
    }

    /**
     * The ids of the active set; rows without a downloadId appear as 0.
     */
    override fun getAllIds(): List<Long> = getAllItems().map { it.itemId }

    /**
     * Uses the parameter, which shadows the class property, so any operation type can be queried;
     * only IN_PROGRESS and QUEUE rows are returned.
     */
    override fun getDownloadsByOpType(operationType: LoadOpType): List<DownloadEntity> =
        dataManager.getDownloadsByStatus(
            listOf(
                loadStatusMapper.toStatusCode(LoadStatus.IN_PROGRESS),
                loadStatusMapper.toStatusCode(LoadStatus.QUEUE),
            ), operationType.ordinal,
        )

    /**
     * Converts QueueStatus to LoadStatus, then to the stored code, and writes it to the one row,
     * limited to this operation type.
     */
    override fun updateStatus(
        id: Long,
        state: QueueStatus,
    ) = dataManager.updateDownloadState(id, loadStatusMapper.toStatusCode(queueItemMapper.toLoadStatus(state)), operationType.ordinal)

    override fun updateLoadStatus(
        id: Long,
        status: LoadStatus,
    ) = dataManager.updateDownloadState(id, loadStatusMapper.toStatusCode(status), operationType.ordinal)

    /**
     * Cancelling does not delete the row; it puts the row back to QUEUE. cancelLoadAsync below
     * deletes it instead.
     */
    override fun cancelLoad(id: Long) =
        dataManager.updateDownloadState(id, loadStatusMapper.toStatusCode(LoadStatus.QUEUE), operationType.ordinal)

    /**
     * Nothing is deleted until the Completable is subscribed.
     */
    override fun cancelLoadAsync(id: Long): Completable =
        Completable.fromCallable(DeleteDownloadCall(dataManager.transferDao as TransferDaoImpl, id))

    /**
     * Picks the REST call for each source model. For GDriveDownloadInfoModel the "Bearer " header
     * is built here, while the Box models go through toBearerToken. Any other model type throws
     * NoSuchSourceException directly from this call instead of returning a failed Single.
     */
    fun getDownloadSource(model: BaseDownloadInfoModel):
        Single<ResponseBody> = when (model) {
        is TCloudDownloadInfoModel -> dataManager.restService.downloadFromUrl(model.signedUrl)
        is GDriveDownloadInfoModel -> {
            val bearerToken = "Bearer " + model.accessToken
            val url = "https://www.googleapis.com/drive/v3/files/${model.uuid}?alt=media"
            dataManager.restService.downloadWithAuth(bearerToken, url)
        }

        is BoxDownloadInfoModel -> {
            val bearerToken = downloadMapper.toBearerToken(model.accessToken)
            val url = "https://api.box.com/2.0/files/${model.fileId}/content"
            dataManager.restService.downloadFileByUrl(bearerToken, url)
        }

        is DropBoxDownloadInfoModel -> dataManager.restService.downloadStreamFromUrl(model.tempDownloadUrl)
        is DropBoxDownloadByIdInfoModel -> dataManager.restService.downloadDropboxFile(model.token, model.args)
        is BoxDownloadByUrlInfoModel -> {
            val bearerToken = downloadMapper.toBearerToken(model.accessToken)
            dataManager.restService.downloadFileByUrl(bearerToken, model.url)
        }

        is GDriveDownloadByUrlInfoModel ->
            dataManager.restService.downloadGoogleDriveFile(model.accessToken, model.fileId)

        is GoogleDocDownloadInfoModel ->
            dataManager.restService.exportGoogleDriveFile(model.accessToken, model.fileId, model.mimeType)

        else -> throw NoSuchSourceException()
    }

    /**
     * Writes the file behind baseDownloadInfoModel to fileUri and emits progress values, then
     * completes. The branch depends on useEncryption and version: streamed chunk decryption, V0
     * whole-file decryption, or a plain copy. Everything runs on the subscribing thread, including
     * the blocking fetch of the source, and Observable.create passes any exception thrown in this
     * block to onError.
     */
    override fun downloadFileWithProgress(
        fileUri: Uri,
        useEncryption: Boolean,
        size: Long,
        token: String?,
        version: TreasureFileVersion,
        baseDownloadInfoModel: BaseDownloadInfoModel,
    ): Observable<Int> = Observable.create { emitter ->
        var inputStream = getDownloadSource(baseDownloadInfoModel).blockingGet()
            .byteStream()
        // Disposing closes the network stream, which makes a blocked read fail and ends the copy
        // loop.
        emitter.setCancellable { inputStream.close() }
        // The listener connects FileStreamCipher.reportProgress and the branches below to the
        // emitter: each progress value becomes onNext, and onComplete(true) completes the
        // Observable.
        var progressListener = object : TransferListener {
            override fun onComplete(success: Boolean) {
                emitter.onComplete()
            }

            override fun onProgress(progress: Int) {
                emitter.onNext(progress)
            }

            override fun onStart() {}
        }

        if (useEncryption) {
            // Every version other than V0 takes this streaming path. Only one chunk is held in
            // memory at a time, and plaintext is written as soon as each chunk is decrypted.
            if (version != TreasureFileVersion.V0) {
                // Newer files are decrypted chunk by chunk while they are streamed
                val reader = fileStreamReader
                val dos = DataOutputStream(
                    App.instance.contentResolver.openOutputStream(fileUri),
                )
                try {
                // Both stored keys are decrypted before the header is read; a missing key throws
                // NullPointerException, which reaches the subscriber as an error.
                val mk = elnovikKeyMapper.decryptResult(dataManager.getMasterKey() ?: throw NullPointerException())
                val rsa = elnovikKeyMapper.decryptResult(dataManager.getRsaKey() ?: throw NullPointerException())
                // When a token is given, it is decrypted with the RSA key and passed to
                // readHeader. readHeader gets the stream before the loop, so whatever it reads is
                // not part of any chunk.
                val header = if (token != null) {
                    reader.fileCipher.readHeader(inputStream, mk, reader.rsaCipher.decrypt(token, rsa))
                } else {
                    reader.fileCipher.readHeader(inputStream, mk, null)
                }
                val fileKey = header.fk
                // For V1 a stored chunk is exactly header.version bytes (tag and data). For the
                // other versions it is 12 bytes longer, and both the read loop and splitIvAndData
                // depend on that length.
                val chunkSize = if (version == TreasureFileVersion.V1) {
                    header.version
                } else {
                    header.version + 12
                }
                // Reads are sized so that they never cross a chunk boundary. Example with a
                // chunkSize of 10000: reads of 4096 and 4096 leave 1808 bytes, so the next buffer
                // holds 1808 bytes and the chunk ends at exactly 10000.
                var buffer = ByteArray(4096)
                var startTime: Long = System.currentTimeMillis()
                val chunk = ByteArrayOutputStream()
                while (true) {
                    val length = inputStream.read(buffer)
                    if (length == -1) {
                        break
                    }
                    chunk.write(buffer, 0, length)
                    // Equality is enough here because the buffer size is capped at the remaining
                    // bytes of the chunk, so the chunk can never grow past chunkSize.
                    if (chunk.size() == chunkSize) {
                        // The buffer is reset to full size because the previous step may have
                        // shrunk it to the remainder of the last chunk.
                        buffer = ByteArray(4096)
                        val parts = reader.splitIvAndData(chunk, header, version)
                        dos.write(reader.dataCipher.decrypt(parts.second, fileKey, parts.first))
                        chunk.reset()
                    } else {
                        // Never read past the end of the current chunk
                        buffer = if (chunkSize - chunk.size() < 4096) ByteArray(chunkSize - chunk.size()) else buffer
                    }
                    // At most one progress report per second. The bytes counted are the plaintext
                    // already written plus the ciphertext still held in the current chunk.
                    if (System.currentTimeMillis() - startTime >= 1000) {
                        reader.reportProgress(size, (dos.size() + chunk.size()).toLong(), progressListener)
                        startTime = System.currentTimeMillis()
                    }
                }
                // The last chunk of a file may be shorter than chunkSize; whatever is left is
                // decrypted in the same way.
                if (chunk.size() > 0) {
                    val parts = reader.splitIvAndData(chunk, header, version)
                    dos.write(reader.dataCipher.decrypt(parts.second, fileKey, parts.first))
                }
                } finally {
                    // Closing in finally releases the output stream even when decryption fails;
                    // completion is signalled only after a successful close.
                    dos.close()
                }
                progressListener.onComplete(true)
                // Returns from the create block so that neither the V0 branch nor the plain copy
                // runs.
                return@create
            }

            // V0 files are read completely and decrypted at once
            val helper = filesHelper
            val reader = fileStreamReader
            val mk = elnovikKeyMapper.decryptResult(dataManager.getMasterKey() ?: throw NullPointerException())
            val rsa = elnovikKeyMapper.decryptResult(dataManager.getRsaKey() ?: throw NullPointerException())
            // The whole ciphertext is held in memory, because fileCipher.decrypt works on the
            // complete byte array.
            val bytes = ByteArrayOutputStream()
            val buffer = ByteArray(4096)
            var startTime: Long = System.currentTimeMillis()
            // The size passed in is used as the total for every progress report in this branch.
            val available = size
            while (true) {
                val length = inputStream.read(buffer)
                if (length == -1) {
                    break
                }
                bytes.write(buffer, 0, length)
                if (System.currentTimeMillis() - startTime >= 1000) {
                    reader.reportProgress(available, bytes.size().toLong(), progressListener)
                    startTime = System.currentTimeMillis()
                }
            }
            // A final report with equal done and total values, sent once the whole file has been
            // read and before decryption starts.
            reader.reportProgress(available, available, progressListener)
            // A token, when present, is decrypted with the RSA key into a file key for fileCipher;
            // without one, only the master key is passed.
            val decrypted = if (token != null) {
                val fileKey = reader.rsaCipher.decrypt(token, rsa)
                reader.fileCipher.decrypt(bytes.toByteArray(), mk, fileKey)
            } else {
                reader.fileCipher.decrypt(bytes.toByteArray(), mk, null)
            }
            // The plaintext is written in one call through filesHelper instead of an output
            // stream.
            helper.writeBytes(fileUri, decrypted)
            progressListener.onComplete(true)
            return@create
        }

        // The reader is used here only for its progress reporting; the bytes are copied unchanged.
        val reader = fileStreamReader
        var dos = DataOutputStream(
            App.instance.contentResolver.openOutputStream(fileUri),
        )
        try {
        val bufferSize = 4096
        val buffer = ByteArray(bufferSize)
        var startTime: Long = System.currentTimeMillis()
        var total = 0

        var length: Int
        // Each read is written at once, and total counts the bytes copied so far for the throttled
        // progress reports.
        while (inputStream.read(buffer).also { length = it } != -1) {
            total += length
            dos.write(buffer, 0, length)
            if (System.currentTimeMillis() - startTime >= 1000) {
                reader.reportProgress(size, total.toLong(), progressListener)
                startTime = System.currentTimeMillis()
            }
        }
        } finally {
            dos.close()
        }
        progressListener.onComplete(true)
    }

    /**
     * Opens the source with a request of its own, separate from the one downloadFileWithProgress
     * makes, and looks only at the first eight bytes before closing the stream.
     */
    override fun getFileVersion(
        baseDownloadInfoModel: BaseDownloadInfoModel,
    ): Single<TreasureFileVersion> {
        return getDownloadSource(baseDownloadInfoModel).map { responseBody ->
            val inputStream = responseBody.byteStream()
            with(ByteArray(8)) {
                var read = 0
                // Loops because a single read may return fewer bytes than asked for. A read of 0
                // or -1 stops the loop and leaves the remaining bytes at zero, so a stream of five
                // bytes ends up as UNSUPPORTED.
                while (read < size) read += inputStream.read(this, read, size - read).takeIf { it > 0 } ?: break
                inputStream.close()
                // The eighth byte of the file header holds the format version
                when (elementAt(7).toInt()) {
                    // Any other value for this byte yields UNSUPPORTED instead of an error.
                    // A legacy file starts with the little-endian double 40.0, whose eighth byte is 0x40.
                    0x40 -> TreasureFileVersion.V0
                    1 -> TreasureFileVersion.V1
                    2 -> TreasureFileVersion.V2
                    else -> TreasureFileVersion.UNSUPPORTED
                }
            }
        }
    }

    /**
     * A shared file always resolves to a TCloudDownloadInfoModel built from the signed URL in the
     * response.
     */
    override fun getDownloadInfo(
        fileUuid: String,
    ): Single<BaseDownloadInfoModel> = dataManager.restService
        .getSharedFileDownload(getToken(), fileUuid)
        .map { response: PreDownloadSharedFileResponse ->
            TCloudDownloadInfoModel(
                response.url,
            )
        }

    /**
     * Maps the provider string of the server response to a source model. An unknown provider
     * throws IllegalArgumentException inside map, so the Single fails with the localized
     * storage_not_handled message.
     */
    override fun requestDownloadInfo(
        storageUuid: String,
        fileUuid: String,
        mimeType: String,
    ): Single<BaseDownloadInfoModel> = dataManager.restService.getFileDownload(
        getToken(),
        storageUuid,
        fileUuid,
    ).map { response: PreDownloadFileResponse ->
        when (response.provider) {
            "tcloud" -> TCloudDownloadInfoModel(
                signedUrl = response.result.url,
            )
            "gdrive" -> {
                val result: PreDownloadProviderInfoResponse = response.result
                // Types in mimeTypesGDrive are exported as PDF, and for them the "Bearer " prefix
                // is added here. Other files keep the raw token, and getDownloadSource adds the
                // prefix later.
                if (downloadMapper.getMimeTypesMapper3().mimeTypesGDrive.contains(mimeType)) {
                    GoogleDocDownloadInfoModel(
                        accessToken = "Bearer ".plus(result.accessToken),
                        fileId = result.uuid,
                        mimeType = "application/pdf",
                    )
                } else {
                    GDriveDownloadInfoModel(
                        accessToken = result.accessToken,
                        uuid = result.uuid,
                    )
                }
            }
            "box" -> BoxDownloadInfoModel(
                accessToken = response.result.accessToken,
                fileId = response.result.fileId,
            )
            "dropbox" -> DropBoxDownloadInfoModel(
                response.result.tempDownloadUrl,
                response.result.uuid,
            )
            else -> throw IllegalArgumentException(
                App.instance.getString(R.string.storage_not_handled),
            )
        }
    }

    /**
     * Fetches a storage token first, then builds the source model from the external file id. Any
     * provider string other than box or dropbox, unknown ones included, leads to
     * GDriveDownloadByUrlInfoModel.
     */
    override fun requestDownloadInfoByPath(
        storageUuid: String,
        externalFileId: String,
        providerStr: String,
    ): Single<BaseDownloadInfoModel> = dataManager.restService.getStorageToken(
        getToken(),
        storageUuid,
    ).flatMap { response: StorageTokenResultResponse ->
        val accessToken = response.storageTokenResponse.accessToken
        val provider = when (providerStr) {
            "tcloud" -> Provider.TCLOUD
            "gdrive" -> Provider.GDRIVE
            "box" -> Provider.BOX
            "dropbox" -> Provider.DROPBOX
            else -> Provider.UNDEFINED
        }
        when (provider) {
            // For Box a request is made only to learn the content URL: the URL of the final
            // request that OkHttp recorded for the response, after any redirects, is stored for
            // the later download.
            Provider.BOX -> dataManager.restService.downloadBoxFile(
                externalFileId,
                downloadMapper.toBearerToken(accessToken),
            ).map { content ->
                BoxDownloadByUrlInfoModel(accessToken, content.raw().request().url().toString())
            }
            Provider.DROPBOX -> Single.fromCallable {
                DropBoxDownloadByIdInfoModel(accessToken, externalFileId)
            }
            else -> Single.fromCallable {
                GDriveDownloadByUrlInfoModel(accessToken, externalFileId)
            }
        }
    }

    /**
     * Same decoding as getMediaPreviewForFile but for a shared file, with the decrypted RSA key
     * also passed to decodePreview.
     */
    override fun getMediaPreview(fileUuid: String): Single<MediaPreviewModel> = (
        dataManager.restService
            .getSharedFileMedia(getToken(), fileUuid).map { response: MediaPreviewResponse ->
                mediaMapper.decodePreview(
                    response,
                    elnovikKeyMapper.decryptResult(dataManager.getMasterKey() ?: throw NullPointerException()),
                    elnovikKeyMapper.decryptResult(dataManager.getRsaKey() ?: throw NullPointerException()),
                )
            }
    ).withSingleErrorHandling()

    /**
     * Returns the decrypted stored RSA key value as a string; without a stored key it throws
     * NullPointerException.
     */
    override fun getAccountUuid(): String =
        elnovikKeyMapper.decryptResult(dataManager.getRsaKey() ?: throw NullPointerException())

    /**
     * Sends newEfk, wrapped by efkMapper, to the updateEfk endpoint for fileUuid and returns only
     * the cipherText parsed from the efk in the reply.
     */
    override fun createUploadSession(newEfk: String, fileUuid: String): Single<String> = dataManager.restService
        .updateEfk(getToken(), EfkRequest(efkMapper.toEfkShareRequest(newEfk)), fileUuid)
        .map { response: EfkResponse -> efkMapper.parseEfkShareResponse(response.efk).cipherText }

    /**
     * Declared last, but it is read only inside methods, by which time construction has finished.
     */
    private val queueItemMapper by lazy { LoadStateMapper() }
    /**
     * One FileStreamCipher instance supplies the ciphers, chunk splitting and progress reporting
     * for every download on this repository.
     */
    val fileStreamReader by lazy { FileStreamCipher() }
}
