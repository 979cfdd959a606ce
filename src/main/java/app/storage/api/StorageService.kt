/*
 * Declares the storage operations used against storages and providers, each returning an RxJava
 * type: Single for one result, Completable for success or error with no value, Flowable of
 * PagingData for paged lists, and an Observable for load events. The paged folder methods share
 * one shape: a storage, a path and a string-to-string parameter map. A few members return Unit or
 * nothing at all. Those members give callers no stream to subscribe to, so errors can only surface
 * as thrown exceptions.
 */
package app.storage.api

import androidx.paging.PagingData
import cloud.elnovik.treasure.data.models.file.CopyFileRequest
import cloud.elnovik.treasure.data.models.file.MoveFileRequest
import cloud.elnovik.treasure.data.models.file.MultipleCopyRequest
import cloud.elnovik.treasure.data.models.file.MultipleMoveRequest
import cloud.elnovik.treasure.data.models.storage.DeleteFilesResponse
import cloud.elnovik.treasure.data.models.storage.MultiFileShareRequest
import cloud.elnovik.treasure.data.models.storage.ShareResponse
import cloud.elnovik.treasure.data.models.storage.events.BaseLoadEvent
import cloud.elnovik.treasure.data.models.storage.folder.FolderContentEntity
import cloud.elnovik.treasure.domain.model.file.FileActivityModel
import cloud.elnovik.treasure.domain.model.file.FileInfoModel
import cloud.elnovik.treasure.domain.model.file.FilePublicShareInfoModel
import cloud.elnovik.treasure.domain.model.settings.CountryModel
import cloud.elnovik.treasure.domain.model.settings.MarketingPromotionModel
import cloud.elnovik.treasure.domain.model.settings.PromotionModel
import cloud.elnovik.treasure.domain.model.settings.TreasurePlanModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.provider.ProviderAccessModel
import cloud.elnovik.treasure.domain.model.storage.storage.BaseStorageModel
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationItem
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithData
import cloud.elnovik.treasure.domain.model.storage.storage.ShareableLinkModel
import cloud.elnovik.treasure.domain.model.storage.storage.StoragesModel
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Holds no state and no default bodies, so an implementation must supply every member.
 */
interface StorageService {

    /**
     * An Observable may emit many load events over time and applies no backpressure, unlike the
     * Flowable paged methods.
     */
    fun observeLoadEvents(): Observable<BaseLoadEvent>

    /**
     * Emits one StoragesModel per subscription, so callers must subscribe again to read fresh
     * data. refreshStorages emits no data, so reading storages after a refresh still goes through
     * this method.
     */
    fun getStorages(): Single<StoragesModel>

    /**
     * Connecting emits the resulting ProviderStorageModel, while removeProvider below only signals
     * completion or error.
     */
    fun connectProvider(storageId: String, access: ProviderAccessModel): Single<ProviderStorageModel>
    fun removeProvider(storageId: String): Completable

    /**
     * This method and the four pagedFolder methods after it take identical parameters. Each
     * returns a Flowable that can emit a new PagingData generation whenever the underlying list is
     * reloaded.
     */
    fun pagedFolderContent(
        storage: BaseStorageModel,
        path: String,
        params: Map<String, String>
    ): Flowable<PagingData<BaseFolderContentItemModel>>

    fun pagedFolderRecent(
        storage: BaseStorageModel,
        path: String,
        params: Map<String, String>
    ): Flowable<PagingData<BaseFolderContentItemModel>>

    fun pagedFolderFavorites(
        storage: BaseStorageModel,
        path: String,
        params: Map<String, String>
    ): Flowable<PagingData<BaseFolderContentItemModel>>

    fun pagedFolderTrash(
        storage: BaseStorageModel,
        path: String,
        params: Map<String, String>
    ): Flowable<PagingData<BaseFolderContentItemModel>>

    fun pagedFolderSearch(
        storage: BaseStorageModel,
        path: String,
        params: Map<String, String>
    ): Flowable<PagingData<BaseFolderContentItemModel>>

    /**
     * Takes only the parameter map, so nothing in this signature ties the result to one storage or
     * path; pagedStarredFiles has the same shape.
     */
    fun pagedSharedFiles(
        params: Map<String, String>
    ): Flowable<PagingData<BaseFolderContentItemModel>>

    fun pagedStarredFiles(
        params: Map<String, String>
    ): Flowable<PagingData<BaseFolderContentItemModel>>

    /**
     * Takes a ProviderStorageModel rather than the BaseStorageModel used by the paged methods, and
     * emits a single count.
     */
    fun getItemCount(
        provider: ProviderStorageModel,
        params: Map<String, String>
    ): Single<Int>

    /**
     * Operates on the data-layer FolderContentEntity rather than a domain model and returns Unit,
     * as do markItemMoved, markItemDeleted and cacheFolderItem.
     */
    fun markItemCopied(item: FolderContentEntity)

    fun markItemMoved(item: FolderContentEntity)

    fun markItemDeleted(item: FolderContentEntity)

    fun cacheFolderItem(item: FolderContentEntity)

    fun refreshStorages(): Completable

    /**
     * Batch moves and copies use the Multiple request types and carry no fileId argument;
     * single-file copyFile and moveFile take a fileId plus a single request.
     */
    fun moveFiles(
        storageId: String,
        request: MultipleMoveRequest
    ): Completable

    fun copyFiles(
        storageId: String,
        request: MultipleCopyRequest
    ): Completable

    /**
     * Of the removal-style calls, only deleteFiles emits a response body (DeleteFilesResponse);
     * removeFilesFromFolder, unlinkFiles and restoreFiles only complete.
     */
    fun removeFilesFromFolder(
        storageId: String,
        path: String,
        fileIds: List<String>
    ): Completable

    fun unlinkFiles(
        storageId: String,
        fileIds: List<String>
    ): Completable

    fun restoreFiles(
        storageId: String,
        fileIds: List<String>
    ): Completable

    /**
     * Unlike the other folder operations, this takes a path but no storageId.
     */
    fun emptyFolder(
        path: String
    ): Completable

    fun deleteFiles(
        storageId: String,
        path: String,
        fileIds: List<String>
    ): Single<DeleteFilesResponse>

    fun renameItem(storageId: String, fileId: String) : Completable

    /**
     * List counterpart of cacheFolderItem, also returning Unit.
     */
    fun cacheFolderItems(entities: List<FolderContentEntity>)

    fun pagedOfflineFiles(
        params: Map<String, String>
    ): Flowable<PagingData<BaseFolderContentItemModel>>

    /**
     * Only clearCache is observable here; setActiveProvider and setRefreshing return Unit.
     */
    fun clearCache(): Completable
    fun setActiveProvider(provider: ProviderStorageModel)

    fun setRefreshing(refreshing: Boolean)

    fun getPromotions(): Single<List<PromotionModel>>

    fun getMarketingPromotions(): Single<List<MarketingPromotionModel>>

    fun getTreasurePlan(): Single<TreasurePlanModel>

    fun getNavigationPath(storageId: String, path: String): Single<List<NavigationItem>>

    /**
     * getUploadUrl, getFileLink, getShareLink, getThumbnailUrl and getDownloadLink each emit a
     * single String; only the upload, file and download variants also take a path.
     */
    fun getUploadUrl(
        storageId: String,
        path: String,
        fileId: String
    ): Single<String>

    fun getFileInfo(
        storageId: String,
        path: String,
        fileId: String
    ): Single<FileInfoModel>

    fun copyFile(
        storageId: String,
        fileId: String,
        request: CopyFileRequest
    ): Completable

    fun moveFile(
        storageId: String,
        fileId: String,
        request: MoveFileRequest
    ): Completable

    fun getFileLink(
        storageId: String,
        path: String,
        fileId: String
    ): Single<String>

    fun getCountries(): Single<List<CountryModel>>

    fun resetStorage(storageId: String): Completable

    fun removeStorage(storageId: String): Completable

    fun deleteStorage(storageId: String): Completable

    fun isSyncing(): Single<Boolean>

    fun isAutoSyncEnabled(): Single<Boolean>

    fun cancelUpload(uploadId: String): Completable

    /**
     * Completes without emitting the link; getShareLink retrieves it as a String afterwards.
     */
    fun createShareLink(
        storageId: String,
        fileId: String,
        shareableLinkRequest: ShareableLinkModel
    ): Completable

    fun getShareLink(
        storageId: String,
        fileId: String
    ): Single<String>

    fun getThumbnailUrl(
        storageId: String,
        fileId: String
    ): Single<String>

    fun getDownloadLink(
        storageId: String,
        path: String,
        fileId: String
    ): Single<String>

    fun createFolder(
        storageId: String,
        path: String
    ): Completable

    fun getSync(): Single<Boolean>

    fun getPublicShareInfo(
        storageId: String,
        fileId: String,
        code: String
    ): Single<FilePublicShareInfoModel>

    fun getFavoriteIds(): Single<List<String>>

    /**
     * The message may be null. This method and shareFiles emit Unit, so success arrives as a value
     * rather than a bare completion.
     */
    fun shareWithUsers(
        storageId: String,
        fileId: String,
        shareWith: ShareWithData,
        message: String?
    ): Single<Unit>

    fun shareFiles(
        storageId: String,
        request: MultiFileShareRequest
    ): Single<Unit>

    fun getShareDetails(
        storageId: String,
        fileId: String
    ): Single<ShareResponse>

    /**
     * Takes no storageId and emits the updated ShareWithData for the given share ids.
     */
    fun updateShareWith(
        shareWith: ShareWithData,
        shares: List<String>
    ): Single<ShareWithData>

    fun unshareFile(
        storageId: String,
        fileId: String
    ): Completable

    /**
     * Paged like the folder lists, but its items are FileActivityModel values instead of folder
     * content.
     */
    fun loadFileActivity(
        storageId: String,
        fileId: String
    ): Flowable<PagingData<FileActivityModel>>

    /**
     * Creates a folder named name under parentUuid and emits the new folder's uuid.
     */
    fun addFolder(storageUuid: String, name: String, parentUuid: String): Single<String>
}
