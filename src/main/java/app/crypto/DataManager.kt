package app.crypto

import android.content.Context
import app.cloud.storage.EventRelay
import app.cloud.storage.PrefsStore
import app.cloud.storage.contract.DeleteContentByParent
import app.cloud.storage.contract.FolderDaoImpl
import app.cloud.storage.UserAgentInterceptor
import app.media.NetworkConnectivityChecker
import app.media.RefreshTokenAuthenticator
import app.network.api.Hosts
import app.network.api.TreasureApi
import cloud.elnovik.treasure.data.models.auth.details.RefreshTokenEntity
import cloud.elnovik.treasure.data.models.auth.details.RefreshTokenRequest
import cloud.elnovik.treasure.data.models.auth.details.RefreshTokenResponse
import cloud.elnovik.treasure.data.models.auth.user.UserResponse
import cloud.elnovik.treasure.data.models.storage.events.BaseLoadEvent
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.storage.folder.FolderContentEntity
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import com.google.gson.Gson
import com.google.gson.JsonParser
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import java.util.UUID
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one data-access object of the app: the REST client, the session (tokens, device id), the
 * signed-in user and their keys as stored on the device, the app's preferences, and the stream of
 * load events.
 */
class DataManager(context: Context) {
    val preferences = PrefsStore(context)
    private val connectivity = NetworkConnectivityChecker(context)
    private val gson = Gson()

    /** Upload, download and sync events; screens observe them through the storage repository. */
    val loadFilesNotifier: PublishProcessor<BaseLoadEvent> = EventRelay().events

    /** Every call goes through the host settings, the User-Agent headers and the token refresh on 401. */
    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(Hosts)
        .addInterceptor(UserAgentInterceptor)
        .authenticator(RefreshTokenAuthenticator())
        .build()

    val restService: TreasureApi = Retrofit.Builder()
        .baseUrl(Hosts.api)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(TreasureApi::class.java)

    fun postLoadEvent(event: BaseLoadEvent) = loadFilesNotifier.onNext(event)

    fun isNetworkAvailable() = connectivity.isNetworkAvailable()

    // region Session
    /** The access token, sent raw as Authorization; empty when nobody is signed in. */
    fun getTokenInfo(): String = preferences.getString(PREF_KEY_TOKEN, null) ?: ""

    fun setTokenInfo(token: String?) = preferences.setString(PREF_KEY_TOKEN, token)

    fun getRefreshToken(): RefreshTokenEntity? =
        preferences.getString(PREF_KEY_REFRESH_TOKEN, null)?.let { gson.fromJson(it, RefreshTokenEntity::class.java) }

    fun setRefreshToken(token: RefreshTokenEntity?) =
        preferences.setString(PREF_KEY_REFRESH_TOKEN, token?.let { gson.toJson(it) })

    /** Made once per installation and sent with sign-in and token refresh. */
    fun getDeviceId(): String = preferences.getString(PREF_KEY_DEVICE_ID, null)
        ?: UUID.randomUUID().toString().also { preferences.setString(PREF_KEY_DEVICE_ID, it) }

    fun refreshToken(request: RefreshTokenRequest): Single<RefreshTokenResponse> = restService.refreshToken(request)

    /** Refreshes the access token in the background and stores the new one. */
    fun refreshTokenReactive(request: RefreshTokenRequest): Disposable = refreshToken(request)
        .subscribeOn(Schedulers.io())
        .subscribe({ setTokenInfo(it.token) }, { it.printStackTrace() })

    /** Sign-out: the tokens, the user and their keys go; the last e-mail and the credentials stay. */
    fun clearSession() {
        App.instance.socketClient.disconnect()
        setTokenInfo(null)
        setRefreshToken(null)
        saveUser(null)
        setMasterKey(null)
        setRsaKey(null)
    }
    // endregion

    // region User and keys
    /** The signed-in user's e-mail, kept after sign-out as the last e-mail used. */
    var userEmail: String?
        get() = preferences.getString(PREF_KEY_EMAIL, null)
        set(value) = preferences.setString(PREF_KEY_EMAIL, value)

    /** The signed-in user's uuid, read from the stored user. */
    fun getUserId(): String? = getUserData()?.let { JsonParser.parseString(it).asJsonObject["uuid"]?.asString }

    /** The signed-in user as JSON. */
    fun getUserData(): String? = preferences.getString(PREF_KEY_USER, null)

    fun saveUser(userJson: String?) = preferences.setString(PREF_KEY_USER, userJson)

    fun getUser(token: String): Single<UserResponse> = restService.getUser(token)

    /** The master key and the RSA private key, each sealed with the device key. */
    fun getMasterKey(): String? = preferences.getString(PREF_KEY_MK, null)

    fun setMasterKey(sealed: String?) = preferences.setString(PREF_KEY_MK, sealed)

    fun getRsaKey(): String? = preferences.getString(PREF_KEY_RSA, null)

    fun setRsaKey(sealed: String?) = preferences.setString(PREF_KEY_RSA, sealed)

    /** The sign-in credentials as sealed by the biometric cipher. */
    fun getCredentials(): String? = preferences.getString(PREF_KEY_CREDENTIALS, null)

    fun setCredentials(sealed: String?) = preferences.setString(PREF_KEY_CREDENTIALS, sealed)
    // endregion

    // region Preferences
    fun isSecureUploadEnabled() = preferences.getBoolean(PREF_KEY_SECURE_UPLOAD, false)

    fun setSecureUploadEnabled(enabled: Boolean) = preferences.setBoolean(PREF_KEY_SECURE_UPLOAD, enabled)

    fun getOverCellular() = preferences.getBoolean(PREF_KEY_OVER_CELLULAR, false)

    fun putOverCellular(allowed: Boolean) = preferences.setBoolean(PREF_KEY_OVER_CELLULAR, allowed)

    fun getSync() = preferences.getBoolean(PREF_KEY_SYNC, false)

    fun putSync(enabled: Boolean) = preferences.setBoolean(PREF_KEY_SYNC, enabled)

    /** Folders shown as a grid rather than a list. */
    var isStorageGrid: Boolean
        get() = preferences.getBoolean(PREF_KEY_GRID, false)
        set(value) = preferences.setBoolean(PREF_KEY_GRID, value)

    fun getSyncFolderId(): String? = preferences.getString(PREF_KEY_SYNC_FOLDER, null)

    fun setSyncFolderId(id: String?) = preferences.setString(PREF_KEY_SYNC_FOLDER, id)
    // endregion

    companion object {
        private const val PREF_KEY_TOKEN = "PREF_KEY_TOKEN"
        private const val PREF_KEY_REFRESH_TOKEN = "PREF_KEY_REFRESH_TOKEN"
        private const val PREF_KEY_DEVICE_ID = "PREF_KEY_DEVICE_ID"
        private const val PREF_KEY_EMAIL = "PREF_KEY_EMAIL"
        private const val PREF_KEY_USER = "PREF_KEY_USER"
        private const val PREF_KEY_MK = "PREF_KEY_MK"
        private const val PREF_KEY_RSA = "PREF_KEY_RSA"
        private const val PREF_KEY_CREDENTIALS = "PREF_KEY_CREDENTIALS"
        private const val PREF_KEY_SECURE_UPLOAD = "PREF_KEY_SECURE_UPLOAD"
        private const val PREF_KEY_OVER_CELLULAR = "PREF_KEY_OVER_CELLULAR"
        private const val PREF_KEY_SYNC = "PREF_KEY_SYNC"
        private const val PREF_KEY_SYNC_FOLDER = "PREF_KEY_SYNC_FOLDER"
        private const val PREF_KEY_GRID = "PREF_KEY_GRID"
    }

    // transfers
    val transferDao get() = cloud.elnovik.treasure.App.instance.database.transferDao
    val folderDao get() = cloud.elnovik.treasure.App.instance.database.folderDao
    val copyDao get() = cloud.elnovik.treasure.App.instance.database.copyDao
    val userDao get() = cloud.elnovik.treasure.App.instance.database.userDao
    val fileHelper: app.cloud.storage.files.FileStore by lazy { app.cloud.storage.files.FileStoreImpl(context) }
    fun saveFolderContents(contents: List<cloud.elnovik.treasure.data.models.storage.folder.FolderContentEntity>) = folderDao.insertContents(contents)
    fun updateUploadProgress(id: Long, progress: Int) = transferDao.updateUploadProgress(id, progress)
    fun updateUploadStatus(id: Long, status: Int) = transferDao.updateUploadStatus(id, status)
    fun replaceUploadStatus(from: Int, to: Int) = transferDao.updateUploadStatusByStatus(to, from)
    fun updateUploadStatuses(statuses: List<Int>, status: Int) = statuses.forEach { transferDao.updateUploadStatusByStatus(status, it) }
    fun deleteUploadsByStatus(statuses: List<Int>) = transferDao.deleteUploadsByStatus(statuses)
    fun getUploadById(id: Long) = transferDao.getUploadById(id)
    fun saveSyncEntity(syncEntity: cloud.elnovik.treasure.data.models.storage.sync.SyncEntity) = transferDao.insertSyncFile(syncEntity)
    fun getDownloadsByOperationType(opType: Int) = transferDao.getDownloadsByOperationType(opType)
    fun getDownloadsByStatus(statuses: List<Int>, opType: Int) = transferDao.getDownloadsByStatus(statuses, opType)
    fun getFirstDownloadByStatus(statuses: List<Int>, opType: Int) = transferDao.getFirstDownloadByStatus(statuses, opType)
    fun setDownloadStatuses(statuses: List<Int>, status: Int, opType: Int) = transferDao.setDownloadStatuses(statuses, status, opType)
    fun updateDownloadState(id: Long, status: Int, opType: Int) = transferDao.updateDownloadStatus(id, status, opType)

    // storage2
    /** The cached listing of one folder (rows whose parent it is), deleted on subscription. */
    fun deleteFolderContents(folderUuid: String): Completable =
        Completable.fromCallable(DeleteContentByParent(folderDao as FolderDaoImpl, folderUuid))

    /** Every hit of a search with these filters in one storage (from the first, unpaged). */
    fun search(token: String, storage: ProviderStorageModel, filters: Map<String, String>) =
        restService.searchFiles(token, listOf(storage.uuid), 0, Int.MAX_VALUE, storage.provider.name.lowercase(), "", filters)

    // storagerepo
    /** The cached page keys of one folder for the signed-in user, deleted on subscription. */
    fun deleteFilesInFolder(folderUuid: String): Completable =
        Completable.fromCallable(app.cloud.storage.contract.DeleteKeysByFolderAndOwner(folderDao as FolderDaoImpl, folderUuid, userEmail))

    /** The device's folders that hold photos or videos: camera upload's sync-on finds the camera folder among them. */
    fun getFolders(): List<String> = fileHelper.getMediaPaths()

    // search
    /** One page of a search; the filters carry the storage ("storageUuid") and its "providerType". */
    fun search(token: String, offset: Int, limit: Int, nextPageToken: String?, filters: Map<String, String>) =
        restService.searchFiles(token, listOfNotNull(filters["storageUuid"]), offset, limit, filters["providerType"] ?: "",
            nextPageToken ?: "", filters - "storageUuid" - "providerType")

    // sync
    fun getSyncEntities() = transferDao.getSyncFiles()
    fun getLocalFileSyncData() = fileHelper.getMediaFiles()
    fun getSyncFolderEntities() = transferDao.getSyncFolders()
    fun deleteUploadById(id: Long) = transferDao.deleteUpload(id)
    fun countUploadsByStatus(statuses: List<Int>, opType: Int) = transferDao.countUploadsByStatus(statuses, opType)
    /** Forgets which local files were synced (the sync root is gone), so they upload again. */
    fun clearEvdaLin() = transferDao.clearSyncFiles()

    // misc
    /** One page of a folder of the storage [storageUuid]. */
    fun fetchFolder(token: String, storageUuid: String, folderUuid: String, offset: Int, limit: Int, sort: Map<String, String>,
                    sync: Boolean, onlyDir: Boolean) =
        restService.getFolderContents(token, storageUuid, folderUuid, offset, limit, sort, sync, onlyDir)
}
