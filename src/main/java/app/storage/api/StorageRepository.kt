package app.storage.api

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.rxjava2.flowable
import cloud.elnovik.treasure.data.models.file.CopyFileRequest
import cloud.elnovik.treasure.data.models.file.MoveFileRequest
import cloud.elnovik.treasure.data.models.file.MultiRestoreRequest
import cloud.elnovik.treasure.data.models.file.MultipleCopyRequest
import cloud.elnovik.treasure.data.models.file.MultipleMoveRequest
import cloud.elnovik.treasure.data.models.storage.DeleteFilesResponse
import cloud.elnovik.treasure.data.models.storage.DeletePermanentlyRequest
import cloud.elnovik.treasure.data.models.storage.MultiFileDeleteRequest
import cloud.elnovik.treasure.data.models.storage.MultiFileShareRequest
import cloud.elnovik.treasure.data.models.storage.PubKeysRequest
import cloud.elnovik.treasure.data.models.storage.ShareResponse
import cloud.elnovik.treasure.data.models.storage.UnshareWithRequest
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
import app.crypto.CountryLoader
import app.crypto.DataManager
import app.crypto.DeletedFolderContentLoader
import app.client.core.data.cache.StorageCacheManager
import app.cloud.storage.contract.DeleteAllContent
import app.cloud.storage.contract.DeleteAllKeys
import app.cloud.storage.contract.DeleteContentByProvider
import app.cloud.storage.contract.DeleteKeysByCacheType
import app.cloud.storage.contract.FolderDaoImpl
import app.client.core.data.mappers.search.FolderPathMapper
import app.client.core.data.mappers.settings.MarketingPromotionsMapper
import app.client.core.data.mappers.settings.PromotionMapper
import app.client.core.data.mappers.settings.TreasurePlanMapper
import app.client.core.data.mappers.storage.FileInfoMapper
import app.client.core.data.mappers.storage.FilePublicShareInfoMapper
import app.client.core.data.mappers.storage.FolderContentMapper
import app.mapping.ProviderMapper
import app.client.core.data.mappers.storage.ShareWithMapper
import app.client.core.data.mappers.storage.ShareableLinkRequestMapper
import app.mapping.StorageMapper
import app.client.core.data.mappers.storage.UserPubKeyMapper
import queue.repository.BaseRepository
import queue.repository.SingleBoxErrorHandler
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

class StorageRepository(dataManager: DataManager): BaseRepository(dataManager),
    StorageService {

    /**
     * Mappers are created on first use. Kotlin's default lazy is synchronized, so each is built
     * once even across threads.
     */
    private val storageMapper by lazy { StorageMapper() }
    private val fileInfoMapper by lazy { FileInfoMapper() }
    private val filePublicShareMapper by lazy { FilePublicShareInfoMapper() }
    private val shareableLinkRequestMapper by lazy { ShareableLinkRequestMapper() }
    private val userPubKeyMapper by lazy { UserPubKeyMapper() }
    private val shareWithMapper by lazy { ShareWithMapper() }
    private val providerMapper by lazy { ProviderMapper() }
    private val folderPathMapper by lazy { FolderPathMapper() }
    private val treasurePlanMapper by lazy { TreasurePlanMapper() }
    private val promotionMapper by lazy { PromotionMapper() }
    private val marketingPromotionsMapper by lazy { MarketingPromotionsMapper() }
    private val storageCacheManager by lazy { StorageCacheManager(dataManager) }
    private val folderContentMapper by lazy { FolderContentMapper() }

    lateinit var folderContentPagingSource: PagingSource<Int, BaseFolderContentItemModel>
    /**
     * This is read only by the loadFileActivity factory, on first collection.
     */
    private lateinit var fileActivitiesPagingSource: PagingSource<Int, FileActivityModel>

    override fun observeLoadEvents(): Observable<BaseLoadEvent> {
        return dataManager.loadFilesNotifier.toObservable()
    }

    /**
     * The paging factory only reads folderContentPagingSource when the flow is first collected, so
     * the field must be assigned before then; an unassigned lateinit throws
     * UninitializedPropertyAccessException at load time, not here. The paged methods below use the
     * same shared field and ignore their own arguments when building the source.
     */
    override fun pagedSharedFiles(sort: Map<String, String>) = Pager(
        config = PagingConfig(12, 24, true, 12, Int.MAX_VALUE),
        pagingSourceFactory = {
            folderContentPagingSource
        }
    ).flowable

    override fun pagedStarredFiles(filters: Map<String, String>) = Pager(
        config = PagingConfig(12, 24, true, 12, Int.MAX_VALUE),
        pagingSourceFactory = {
            folderContentPagingSource
        }
    ).flowable

    override fun pagedOfflineFiles(sort: Map<String, String>) = Pager(
        config = PagingConfig(12, 24, true, 12, Int.MAX_VALUE),
        pagingSourceFactory = {
            folderContentPagingSource
        }
    ).flowable

    override fun pagedFolderRecent(
        baseStorage: BaseStorageModel, shareUuid: String, sort: Map<String, String>
    ) = Pager(
        config = PagingConfig(12, 24, true, 12, Int.MAX_VALUE),
        pagingSourceFactory = {
            folderContentPagingSource
        }
    ).flowable

    override fun pagedFolderFavorites(
        baseStorage: BaseStorageModel, shareUuid: String, sort: Map<String, String>
    ) = Pager(
        config = PagingConfig(12, 24, true, 12, Int.MAX_VALUE),
        pagingSourceFactory = {
            folderContentPagingSource
        }
    ).flowable

    override fun pagedFolderContent(
        baseStorage: BaseStorageModel, folderUuid: String, sort: Map<String, String>
    ) = Pager(
        config = PagingConfig(12, 24, true, 12, Int.MAX_VALUE),
        pagingSourceFactory = {
            folderContentPagingSource
        }
    ).flowable

    override fun pagedFolderSearch(
        baseStorage: BaseStorageModel, shareUuid: String, sort: Map<String, String>
    ) = Pager(
        config = PagingConfig(12, 24, true, 12, Int.MAX_VALUE),
        pagingSourceFactory = {
            folderContentPagingSource
        }
    ).flowable

    override fun pagedFolderTrash(
        baseStorage: BaseStorageModel, trashUuid: String, sort: Map<String, String>
    ) = Pager(
        config = PagingConfig(12, 24, true, 12, Int.MAX_VALUE),
        pagingSourceFactory = {
            folderContentPagingSource
        }
    ).flowable

    override fun getItemCount(
        providerStorageModel: ProviderStorageModel,
        filters: Map<String, String>
    ): Single<Int> {
        // getToken() is evaluated here, when the Single is built, not when it is subscribed. A
        // Single kept and resubscribed later sends the same token. This holds for every API method
        // in this class.
        return errorHandledSingleApi(
            dataManager.search(getToken(), providerStorageModel, filters)
                .map { data -> data.contents.size }
        )
    }

    override fun addFolder(
        storageUuid: String,
        name: String,
        parentUuid: String
    ): Single<String> {
        return errorHandledSingleApi(
            dataManager.restService.createFolder(getToken(), storageUuid, name, parentUuid)
        ).map { response -> response.folderUuid }
    }

    override fun renameItem(
        storageUuid: String,
        fileUuid: String
    ): Completable {
        return dataManager.restService.deletePublicShare(
            getToken(),
            storageUuid,
            fileUuid
        ).withCompletableErrorHandling()
    }

    override fun restoreFiles(
        storageUuid: String,
        trashUuids: List<String>
    ): Completable {
        return dataManager.restService.deletePermanently(
            getToken(),
            storageUuid,
            DeletePermanentlyRequest(trashUuids)
        ).withCompletableErrorHandling()
    }

    override fun copyFile(
        storageUuid: String,
        fileUuid: String,
        copyFileRequest: CopyFileRequest
    ): Completable {
        return dataManager.restService.copyFile(
            getToken(),
            storageUuid,
            fileUuid,
            copyFileRequest
        ).withCompletableErrorHandling()
    }

    override fun copyFiles(
        storageUuid: String,
        multipleCopyRequest: MultipleCopyRequest
    ): Completable {
        return dataManager.restService.copyFiles(
            getToken(),
            storageUuid,
            multipleCopyRequest
        ).withCompletableErrorHandling()
    }

    override fun getFileLink(
        name: String,
        storageUuid: String,
        uuid: String
    ): Single<String> {
        return dataManager.restService.renameFolder(
            getToken(),
            storageUuid,
            uuid,
            name
        ).onErrorResumeNext(SingleBoxErrorHandler(this)).map {
            it.name
        }
    }

    override fun getSync(): Single<Boolean> {
        // fromCallable defers the read to subscription, so each subscriber sees the value current
        // at that moment.
        return Single.fromCallable {
            dataManager.getSync()
        }
    }

    override fun isSyncing(): Single<Boolean> {
        return Single.fromCallable {
            dataManager.getOverCellular()
        }
    }

    override fun isAutoSyncEnabled(): Single<Boolean> {
        return Single.fromCallable {
            dataManager.isStorageGrid
        }
    }

    override fun setRefreshing(isEnabled: Boolean) {
        dataManager.isStorageGrid = isEnabled
    }

    override fun clearCache(): Completable {
        // The loader runs again on every subscription, never at call time.
        return Completable.fromCallable(DeletedFolderContentLoader(dataManager))
    }

    override fun markItemDeleted(folderContent: FolderContentEntity) {
        // The DAO stores the flag as an integer: true is 1, false is 0.
        val favorite = if (folderContent.favorite) 1 else 0

        return dataManager.folderDao.updateFavorite(favorite, folderContent.uuid)
    }

    override fun markItemCopied(folderContent: FolderContentEntity) {
        dataManager.folderDao.updateName(folderContent.name, folderContent.uuid)
    }

    override fun markItemMoved(folderContent: FolderContentEntity) {
        // A missing publicSharing object counts as disabled (0), the same as enabled == false.
        val publicSharingEnabled = if (folderContent.publicSharing != null)
            if (folderContent.publicSharing!!.enabled) 1 else 0 else 0

        return dataManager.folderDao.updatePublicSharing(publicSharingEnabled, folderContent.uuid)
    }

    override fun loadFileActivity(
        storageUuid: String,
        fileUuid: String
    ): Flowable<PagingData<FileActivityModel>> {
        return Pager(
            config = PagingConfig(12, 24, true, 12, Int.MAX_VALUE),
            pagingSourceFactory = {
                fileActivitiesPagingSource
            }
        ).flowable
    }

    override fun cacheFolderItem(folderContentEntity: FolderContentEntity) {
        dataManager.folderDao.update(folderContentEntity)
    }

    override fun cacheFolderItems(contents: List<FolderContentEntity>) {
        dataManager.saveFolderContents(contents)
    }

    override fun getNavigationPath(
        storageUuid: String,
        fileUuid: String
    ): Single<List<NavigationItem>> {
        return errorHandledSingleApi(
            dataManager.restService.getFileParents(
                getToken(),
                storageUuid,
                fileUuid
            ).map { data -> folderPathMapper.transformToList(data) }
        )
    }

    override fun getUploadUrl(name: String, storageUuid: String, uuid: String): Single<String> {
        return dataManager.restService.renameFile(
            getToken(),
            storageUuid,
            uuid,
            name
        ).onErrorResumeNext(SingleBoxErrorHandler(this)).map {
            it.name
        }
    }

    override fun shareFiles(
        storageUuid: String,
        multiShareRequest: MultiFileShareRequest
    ): Single<Unit> {
        return errorHandledSingleApi(
            dataManager.restService.shareMultipleFiles(
                getToken(),
                storageUuid,
                multiShareRequest
            )
        )
    }

    override fun moveFiles(
        storageUuid: String,
        multipleMoveRequest: MultipleMoveRequest
    ): Completable {
        return dataManager.restService.moveFiles(
            getToken(),
            storageUuid,
            multipleMoveRequest
        ).withCompletableErrorHandling()
    }

    override fun moveFile(
        storageUuid: String,
        fileUuid: String,
        moveFileRequest: MoveFileRequest
    ): Completable {
        return dataManager.restService.moveFile(
            getToken(),
            storageUuid,
            fileUuid,
            moveFileRequest
        ).withCompletableErrorHandling()
    }

    override fun emptyFolder(trashUuid: String): Completable {
        return dataManager.restService.restoreTrashedFile(
            getToken(),
            trashUuid
        ).withCompletableErrorHandling()
    }

    override fun unlinkFiles(
        storageUuid: String,
        trashUuids: List<String>
    ): Completable {
        return dataManager.restService.restoreTrashedFiles(
            getToken(),
            storageUuid,
            MultiRestoreRequest(trashUuids)
        ).withCompletableErrorHandling()
    }

    override fun cancelUpload(folderUuid: String): Completable {
        // This delete starts as soon as cancelUpload is called, and nothing waits for it. Its
        // result and errors do not reach the returned Completable, which covers only
        // deleteFilesInFolder and runs when the caller subscribes.
        dataManager.deleteFolderContents(folderUuid).subscribe()

        return dataManager.deleteFilesInFolder(folderUuid)
    }

    override fun deleteStorage(
        folderUuid: String
    ): Completable {
        // Same two steps as cancelUpload, in the reverse order
        dataManager.deleteFilesInFolder(folderUuid).subscribe()

        return dataManager.deleteFolderContents(folderUuid)
    }

    override fun refreshStorages(): Completable {
        // Content deletion runs immediately on the calling thread, since no scheduler is given.
        // Key deletion is deferred until the returned Completable is subscribed, so the two are
        // not ordered by the caller. The cast throws ClassCastException if folderDao is any other
        // implementation.
        Completable.fromCallable(DeleteAllContent(dataManager.folderDao as FolderDaoImpl)).subscribe()

        return Completable.fromCallable(DeleteAllKeys(dataManager.folderDao as FolderDaoImpl))
    }

    override fun resetStorage(cacheType: String): Completable {
        // The value is wrapped as a LIKE pattern for a substring match, so "abc" becomes "%abc%".
        // A '%' or '_' inside cacheType also acts as a wildcard.
        val type = "%$cacheType%"
        // Key deletion takes the pattern and runs at once. Content deletion below takes the raw
        // cacheType and waits for subscription.
        Completable.fromCallable(
            DeleteKeysByCacheType(
                dataManager.folderDao as FolderDaoImpl,
                type
            )
        ).subscribe()

        return Completable.fromCallable(
            DeleteContentByProvider(
                dataManager.folderDao as FolderDaoImpl,
                cacheType
            )
        )
    }

    override fun deleteFiles(
        storageUuid: String,
        folderUuid: String,
        fileUuids: List<String>
    ): Single<DeleteFilesResponse> {
        return errorHandledSingleApi(
            dataManager.restService.deleteFiles(
                getToken(),
                storageUuid,
                folderUuid,
                MultiFileDeleteRequest(fileUuids)
            )
        )
    }

    override fun removeFilesFromFolder(
        storageUuid: String,
        fileUuid: String,
        unshareWith: List<String>
    ): Completable {
        return dataManager.restService.unshareFile(
            getToken(),
            storageUuid,
            fileUuid,
            UnshareWithRequest(unshareWith)
        ).withCompletableErrorHandling()
    }

    override fun getShareDetails(storageUuid: String, fileUuid: String): Single<ShareResponse> {
        // This is not wrapped in errorHandledSingleApi, so API errors reach the subscriber
        // unchanged.
        return dataManager.restService.getFileShare(
            getToken(),
            storageUuid,
            fileUuid
        )
    }

    override fun getThumbnailUrl(storageUuid: String, folderUuid: String): Single<String> {
        return errorHandledSingleApi(
            dataManager.restService.deleteFolder(
                getToken(),
                storageUuid,
                folderUuid
            ).map { data -> data.trashUuid }
        )
    }

    override fun getShareLink(storageUuid: String, fileUuid: String): Single<String> {
        return errorHandledSingleApi(
            dataManager.restService.deleteFile(
                getToken(),
                storageUuid,
                fileUuid
            ).map { data -> data.trashUuid }
        )
    }

    override fun getFileInfo(storageUuid: String, fileUuid: String, mk: String): Single<FileInfoModel> {
        return errorHandledSingleApi(
            dataManager.restService.getFile(getToken(), storageUuid, fileUuid)
                .map { fileInfoMapper.transformToModel(it, mk) }
        )
    }

    override fun getPublicShareInfo(storageUuid: String, fileUuid: String, fk: String): Single<FilePublicShareInfoModel> {
        return errorHandledSingleApi(
            dataManager.restService.getFileDownload(getToken(), storageUuid, fileUuid)
                .map { filePublicShareMapper.transformToModel(it, fk) }
        )
    }

    override fun connectProvider(
        provider: String,
        model: ProviderAccessModel
    ): Single<ProviderStorageModel> {
        val token = getToken()
        // The mapper builds a refresh-token-only request for "gdrive", otherwise an access/refresh token pair
        val providerAccessRequest = providerMapper.transformToRequest(model, provider)

        return errorHandledSingleApi(
            dataManager.restService.createProviderToken(
                token,
                provider,
                providerAccessRequest
            ).map { data -> storageMapper.transformToModel(data) }
        )
    }

    override fun removeProvider(storageUuid: String): Completable {
        return dataManager.restService.emptyTrash(
            getToken(),
            storageUuid
        ).withCompletableErrorHandling()
    }

    override fun removeStorage(trashUuid: String): Completable {
        return dataManager.restService.deleteTrashedFile(
            getToken(),
            trashUuid
        ).withCompletableErrorHandling()
    }

    override fun unshareFile(storageUuid: String, fileUuid: String): Completable {
        return dataManager.restService.removeFavorite(
            getToken(),
            storageUuid,
            fileUuid
        ).withCompletableErrorHandling()
    }

    override fun shareFileWith(
        storageUuid: String,
        fileUuid: String,
        shareWithData: ShareWithData,
        notes: String?
    ): Single<Unit> {
        val token = getToken()
        // A null note is sent as an empty string.
        val request = shareWithMapper.toShareWithRequest(shareWithData.shareWithModels, notes ?: "")
        return errorHandledSingleApi(
            dataManager.restService.shareFileWith(
                token,
                storageUuid,
                fileUuid,
                request
            )
        )
    }

    override fun createShareLink(
        storageUuid: String,
        fileUuid: String,
        shareableLinkModel: ShareableLinkModel
    ): Completable {
        return dataManager.restService.createPublicLink(
            getToken(),
            storageUuid,
            fileUuid,
            shareableLinkRequestMapper.toShareableLinkRequest(shareableLinkModel)
        ).withCompletableErrorHandling()
    }

    override fun updateShareWith(shareWithData: ShareWithData, shareWith: List<String>): Single<ShareWithData> {
        return errorHandledSingleApi(
            dataManager.restService.getUserPublicKeys(
                getToken(),
                PubKeysRequest(shareWith)
            ).map {
                // This mutates the passed instance and returns it, so the caller's shareWithData
                // sees the new pubKeys.
                shareWithData.pubKeys = userPubKeyMapper.toUserPubKeyModel(it)

                shareWithData
            }
        )
    }

    override val favoriteIds: Single<List<String>>
        get() = Single.fromCallable {
            // The folder query runs on the subscribing thread when subscribed, not when the
            // property is read.
            dataManager.getFolders()
        }

    /**
     * Each access to this getter builds a new request with the current token. The request runs
     * only on subscribe.
     */
    override val storages: Single<StoragesModel>
        get() = errorHandledSingleApi(
            dataManager.restService.getStorages(getToken()).map { data ->
                storageMapper.transformToProviderModel(data)
            }
        )

    override fun setActiveProvider(tclodStorage: ProviderStorageModel) {
        // The stored uuid is read back under the key "PREF_KEY_TCLOUD".
        dataManager.preferences.setString("PREF_KEY_TCLOUD", tclodStorage.uuid)
    }

    override val countries: Single<List<CountryModel>>
        get() = Single.fromCallable(CountryLoader(dataManager))

    override fun createFolder(storageUuid: String, fileUuid: String): Completable {
        return dataManager.restService.markFavorite(
            getToken(),
            storageUuid,
            fileUuid
        ).withCompletableErrorHandling()
    }

    override val treasurePlan: Single<TreasurePlanModel>
        get() = errorHandledSingleApi(
            dataManager.restService.getPlan(getToken()).map { data ->
                treasurePlanMapper.transformToModel(data)
            }
        )

    override val promotions: Single<List<PromotionModel>>
        get() = errorHandledSingleApi(
            dataManager.restService.getReferralPromotions(getToken()).map { data ->
                promotionMapper.transformToModel(data.promotionList)
            }
        )

    override val marketingPromotions: Single<List<MarketingPromotionModel>>
        get() = errorHandledSingleApi(
            dataManager.restService.getMarketingPromotions(getToken())
        ).map { data ->
            marketingPromotionsMapper.transformToModel(data.promotionList)
        }
}
