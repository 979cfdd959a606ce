/*
 * Gives a StorageService backed by a DataManager. Most methods call dataManager.restService with
 * the current userId, pass the reply through a lazily built mapper and attach an error-handling
 * operator. The others read or write local state directly: folderDao rows, DataManager flags, a
 * preference and cache-clearing callables. Seven folder listings share one Pager setup that draws
 * its source from the folderContentSource factory, which callers assign, and keep each new source
 * in folderContentPagingSource; file activity has its own pager and field. Work wrapped in
 * fromCallable runs on subscription, but the few methods that call subscribe() themselves start
 * that step at once.
 */
package app.storage.api

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.rxjava2.flowable
import app.content.paging.FileActivityPagingSource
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
import e.a.a.d.folder.FolderRepository
import app.cloud.storage.contract.DeleteAllContent
import app.cloud.storage.contract.DeleteAllKeys
import app.cloud.storage.contract.DeleteContentByProvider
import app.cloud.storage.contract.DeleteKeysByCacheType
import app.cloud.storage.contract.FolderDaoImpl
import app.client.core.data.mappers.search.FolderPathMapper
import app.client.core.data.mappers.settings.MarketingPromotionsMapper
import app.client.core.data.mappers.settings.PromotionMapper
import app.client.core.data.mappers.settings.TreasurePlanMapper
import app.mapping.EfkFileHelper
import app.mapping.DataCipherHolder
import app.mapping.FolderContentMapper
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

/**
 * Holds no request state of its own beyond the mappers and the paging fields below, so one
 * instance can serve every screen that shares the DataManager passed to BaseRepository.
 */
class StorageRepository(dataManager: DataManager): BaseRepository(dataManager),
    StorageService {

    /**
     * Each mapper is built on first access through Kotlin lazy, which is synchronized by default,
     * so concurrent first reads from Rx threads still get a single instance.
     */
    private val storageMapper by lazy { StorageMapper() }
    private val fileInfoMapper by lazy { EfkFileHelper() }
    private val filePublicShareMapper by lazy { DataCipherHolder() }
    private val shareableLinkRequestMapper by lazy { ShareableLinkRequestMapper() }
    private val userPubKeyMapper by lazy { UserPubKeyMapper() }
    private val shareWithMapper by lazy { ShareWithMapper() }
    private val providerMapper by lazy { ProviderMapper() }
    private val folderPathMapper by lazy { FolderPathMapper() }
    private val treasurePlanMapper by lazy { TreasurePlanMapper() }
    private val promotionMapper by lazy { PromotionMapper() }
    private val marketingPromotionsMapper by lazy { MarketingPromotionsMapper() }
    private val storageCacheManager by lazy { FolderRepository(dataManager) }
    private val folderContentMapper by lazy { FolderContentMapper() }

    /**
     * Makes the folder content source. Each pager generation (the first load, a refresh, an
     * invalidation) takes a new one from it, as paging requires; the one in use is kept below.
     */
    lateinit var folderContentSource: () -> PagingSource<Int, BaseFolderContentItemModel>
    /**
     * Written by whichever of the seven folder pagers made a source most recently, so with several
     * of them collected it points only at the latest generation. Reading it before any pager has
     * loaded throws UninitializedPropertyAccessException.
     */
    lateinit var folderContentPagingSource: PagingSource<Int, BaseFolderContentItemModel>
    /**
     * The source that the loadFileActivity pager uses now; each pager generation makes a new one.
     */
    lateinit var fileActivitiesPagingSource: PagingSource<Int, FileActivityModel>

    /**
     * Each call wraps the same loadFilesNotifier, so every subscriber watches one shared event
     * stream rather than a private copy.
     */
    override fun observeLoadEvents(): Observable<BaseLoadEvent> {
        return dataManager.loadFilesNotifier.toObservable()
    }

    /**
     * The paging factory only reads folderContentSource when the flow is collected, so the field
     * must be assigned before then; an unassigned lateinit throws
     * UninitializedPropertyAccessException at load time, not here. The paged methods below use the
     * same shared field and ignore their own arguments when building the source.
     */
    override fun pagedSharedFiles(sort: Map<String, String>) = Pager(
        config = PagingConfig(12, 24, true, 12, Int.MAX_VALUE),
        pagingSourceFactory = {
            folderContentSource().also { folderContentPagingSource = it }
        }
    ).flowable

    /**
     * PagingConfig arguments are pageSize 12, prefetchDistance 24, placeholders on,
     * initialLoadSize 12 and maxSize Int.MAX_VALUE. The first load fetches 12 items, the next page
     * is requested once the user is within 24 items (two pages) of the loaded edge, and loaded
     * pages are never dropped.
     */
    override fun pagedStarredFiles(filters: Map<String, String>) = Pager(
        config = PagingConfig(12, 24, true, 12, Int.MAX_VALUE),
        pagingSourceFactory = {
            folderContentSource().also { folderContentPagingSource = it }
        }
    ).flowable

    override fun pagedOfflineFiles(sort: Map<String, String>) = Pager(
        config = PagingConfig(12, 24, true, 12, Int.MAX_VALUE),
        pagingSourceFactory = {
            folderContentSource().also { folderContentPagingSource = it }
        }
    ).flowable

    override fun pagedFolderRecent(
        baseStorage: BaseStorageModel, shareUuid: String, sort: Map<String, String>
    ) = Pager(
        config = PagingConfig(12, 24, true, 12, Int.MAX_VALUE),
        pagingSourceFactory = {
            folderContentSource().also { folderContentPagingSource = it }
        }
    ).flowable

    override fun pagedFolderFavorites(
        baseStorage: BaseStorageModel, shareUuid: String, sort: Map<String, String>
    ) = Pager(
        config = PagingConfig(12, 24, true, 12, Int.MAX_VALUE),
        pagingSourceFactory = {
            folderContentSource().also { folderContentPagingSource = it }
        }
    ).flowable

    override fun pagedFolderContent(
        baseStorage: BaseStorageModel, folderUuid: String, sort: Map<String, String>
    ) = Pager(
        config = PagingConfig(12, 24, true, 12, Int.MAX_VALUE),
        pagingSourceFactory = {
            folderContentSource().also { folderContentPagingSource = it }
        }
    ).flowable

    override fun pagedFolderSearch(
        baseStorage: BaseStorageModel, shareUuid: String, sort: Map<String, String>
    ) = Pager(
        config = PagingConfig(12, 24, true, 12, Int.MAX_VALUE),
        pagingSourceFactory = {
            folderContentSource().also { folderContentPagingSource = it }
        }
    ).flowable

    override fun pagedFolderTrash(
        baseStorage: BaseStorageModel, trashUuid: String, sort: Map<String, String>
    ) = Pager(
        config = PagingConfig(12, 24, true, 12, Int.MAX_VALUE),
        pagingSourceFactory = {
            folderContentSource().also { folderContentPagingSource = it }
        }
    ).flowable

    /**
     * Emits the number of entries in the contents list of the search reply; a reply holding 7
     * contents yields 7.
     */
    override fun getItemCount(
        providerStorageModel: ProviderStorageModel,
        filters: Map<String, String>
    ): Single<Int> {
        // userId is evaluated here, when the Single is built, not when it is subscribed. A
        // Single kept and resubscribed later sends the same token. This holds for every API method
        // in this class.
        return dataManager.search(userId, providerStorageModel, filters)
            .map { data -> data.contents.size }
            .withSingleErrorHandling()
    }

    /**
     * Creates a folder named name under parentUuid and emits the folderUuid from the reply. The
     * map runs after the error handling, so it sees whatever that handling lets through.
     */
    override fun getDownloadLink(
        storageUuid: String,
        name: String,
        parentUuid: String
    ): Single<String> {
        return dataManager.restService.createFolder(userId, storageUuid, name, parentUuid)
            .withSingleErrorHandling().map { response -> response.folderUuid }
    }

    /**
     * Deletes the public share of fileUuid; the Completable finishes once the REST call succeeds.
     */
    override fun renameItem(
        storageUuid: String,
        fileUuid: String
    ): Completable {
        return dataManager.restService.deletePublicShare(
            userId,
            storageUuid,
            fileUuid
        ).withCompletableErrorHandling()
    }

    /**
     * Sends the trash uuids in a DeletePermanentlyRequest, so they are all handled in one request.
     */
    override fun restoreFiles(
        storageUuid: String,
        trashUuids: List<String>
    ): Completable {
        return dataManager.restService.deletePermanently(
            userId,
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
            userId,
            storageUuid,
            fileUuid,
            copyFileRequest
        ).withCompletableErrorHandling()
    }

    /**
     * Sends every copy in one MultipleCopyRequest instead of one copyFile call per file.
     */
    override fun copyFiles(
        storageUuid: String,
        multipleCopyRequest: MultipleCopyRequest
    ): Completable {
        return dataManager.restService.copyFiles(
            userId,
            storageUuid,
            multipleCopyRequest
        ).withCompletableErrorHandling()
    }

    override fun getFileLink(
        name: String,
        storageUuid: String,
        uuid: String
    ): Single<String> {
        // Renames the folder uuid to name and emits the name from the reply. SingleBoxErrorHandler
        // is attached before map, so the name is read from whatever Single the handler resumes
        // with.
        return dataManager.restService.renameFolder(
            userId,
            storageUuid,
            uuid,
            name
        ).onErrorResumeNext(SingleBoxErrorHandler(this)).map {
            it.name
        }
    }

    /**
     * fromCallable defers the read until subscription, so each subscriber sees the value held at
     * that moment, unlike userId in the REST methods.
     */
    override fun getSync(): Single<Boolean> {
        return Single.fromCallable {
            dataManager.getSync()
        }
    }

    /**
     * Emits the value of dataManager.getOverCellular(), read at subscription.
     */
    override fun isSyncing(): Single<Boolean> {
        return Single.fromCallable {
            dataManager.getOverCellular()
        }
    }

    /**
     * Emits dataManager.isStorageGrid at subscription, the same property that setRefreshing
     * assigns.
     */
    override fun isAutoSyncEnabled(): Single<Boolean> {
        return Single.fromCallable {
            dataManager.isStorageGrid
        }
    }

    override fun setRefreshing(isEnabled: Boolean) {
        dataManager.isStorageGrid = isEnabled
    }

    /**
     * DeletedFolderContentLoader is the callable and runs only when the Completable is subscribed.
     */
    override fun clearCache(): Completable {
        return Completable.fromCallable(DeletedFolderContentLoader(dataManager))
    }

    override fun markItemDeleted(folderContent: FolderContentEntity) {
        // folderDao takes the flag as an integer: true becomes 1 and false becomes 0, written to
        // the row with this uuid.
        val favorite = if (folderContent.favorite) 1 else 0

        return dataManager.folderDao.updateFavorite(favorite, folderContent.uuid)
    }

    /**
     * Updates only the cached name of the row matching folderContent.uuid; other columns stay as
     * stored.
     */
    override fun markItemCopied(folderContent: FolderContentEntity) {
        dataManager.folderDao.updateName(folderContent.name, folderContent.uuid)
    }

    override fun markItemMoved(folderContent: FolderContentEntity) {
        // A null publicSharing is written as 0, the same as a disabled one; only a present and
        // enabled share writes 1.
        val publicSharingEnabled = if (folderContent.publicSharing != null)
            if (folderContent.publicSharing!!.enabled) 1 else 0 else 0

        return dataManager.folderDao.updatePublicSharing(publicSharingEnabled, folderContent.uuid)
    }

    override fun loadFileActivity(
        storageUuid: String,
        fileUuid: String
    ): Flowable<PagingData<FileActivityModel>> {
        // Unlike the folder pagers, this one builds its source from its own arguments. Each
        // generation gets a new FileActivityPagingSource for storageUuid and fileUuid with the
        // same 12/24 paging setup.
        return Pager(
            config = PagingConfig(12, 24, true, 12, Int.MAX_VALUE),
            pagingSourceFactory = {
                FileActivityPagingSource(dataManager, storageUuid, fileUuid).also { fileActivitiesPagingSource = it }
            }
        ).flowable
    }

    /**
     * Writes one entity through folderDao.update, while cacheFolderItems hands a whole list to
     * dataManager.saveFolderContents.
     */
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
        // folderPathMapper turns the parent chain from the reply into the NavigationItem list;
        // errors thrown by the mapper also pass through the error handling that follows.
        return dataManager.restService.getFileParents(
            userId,
            storageUuid,
            fileUuid
        ).map { data -> folderPathMapper.transformToList(data) }
            .withSingleErrorHandling()
    }

    override fun getUploadUrl(name: String, storageUuid: String, uuid: String): Single<String> {
        // Renames the file uuid to name and emits the resulting name, with the same
        // handler-before-map order as getFileLink.
        return dataManager.restService.renameFile(
            userId,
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
        // The whole MultiFileShareRequest goes in a single call, and the Single emits Unit on
        // success.
        return dataManager.restService.shareMultipleFiles(
            userId,
            storageUuid,
            multiShareRequest
        )
            .withSingleErrorHandling()
    }

    override fun moveFiles(
        storageUuid: String,
        multipleMoveRequest: MultipleMoveRequest
    ): Completable {
        return dataManager.restService.moveFiles(
            userId,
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
            userId,
            storageUuid,
            fileUuid,
            moveFileRequest
        ).withCompletableErrorHandling()
    }

    /**
     * Restores one trashed item by trashUuid; no storage uuid is sent with this call.
     */
    override fun emptyFolder(trashUuid: String): Completable {
        return dataManager.restService.restoreTrashedFile(
            userId,
            trashUuid
        ).withCompletableErrorHandling()
    }

    override fun unlinkFiles(
        storageUuid: String,
        trashUuids: List<String>
    ): Completable {
        // Restores all given trash uuids in one MultiRestoreRequest within storageUuid.
        return dataManager.restService.restoreTrashedFiles(
            userId,
            storageUuid,
            MultiRestoreRequest(trashUuids)
        ).withCompletableErrorHandling()
    }

    override fun cancelUpload(folderUuid: String): Completable {
        // This delete is started here with subscribe(), at call time; the returned deletion runs
        // only when the caller subscribes, and nothing waits for the first one to finish.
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
        // Content deletion starts at once, while key deletion waits for the caller's subscription.
        // Both casts throw ClassCastException at call time if folderDao is not a FolderDaoImpl.
        Completable.fromCallable(DeleteAllContent(dataManager.folderDao as FolderDaoImpl)).subscribe()

        return Completable.fromCallable(DeleteAllKeys(dataManager.folderDao as FolderDaoImpl))
    }

    override fun resetStorage(cacheType: String): Completable {
        // Wraps the value in percent signs, the SQL LIKE any-substring form: "x" becomes "%x%".
        // Only the key deletion gets the wrapped value; content deletion below receives cacheType
        // unchanged.
        val type = "%$cacheType%"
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
        // Unlike the Completable deletes, this one emits the server's DeleteFilesResponse for all
        // fileUuids sent in one MultiFileDeleteRequest.
        return dataManager.restService.deleteFiles(
            userId,
            storageUuid,
            folderUuid,
            MultiFileDeleteRequest(fileUuids)
        )
            .withSingleErrorHandling()
    }

    override fun removeFilesFromFolder(
        storageUuid: String,
        fileUuid: String,
        unshareWith: List<String>
    ): Completable {
        // Removes the users in unshareWith from the file's shares with a single
        // UnshareWithRequest.
        return dataManager.restService.unshareFile(
            userId,
            storageUuid,
            fileUuid,
            UnshareWithRequest(unshareWith)
        ).withCompletableErrorHandling()
    }

    override fun getShareDetails(storageUuid: String, fileUuid: String): Single<ShareResponse> {
        // No error-handling operator is applied here, so failures reach the subscriber exactly as
        // restService emits them.
        return dataManager.restService.getFileShare(
            userId,
            storageUuid,
            fileUuid
        )
    }

    override fun getThumbnailUrl(storageUuid: String, folderUuid: String): Single<String> {
        // Moves the folder to trash and emits the trashUuid of the new trash entry, which the
        // trash restore and delete methods take.
        return dataManager.restService.deleteFolder(
            userId,
            storageUuid,
            folderUuid
        ).map { data -> data.trashUuid }
            .withSingleErrorHandling()
    }

    override fun getShareLink(storageUuid: String, fileUuid: String): Single<String> {
        // Moves the file to trash and emits its trashUuid.
        return dataManager.restService.deleteFile(
            userId,
            storageUuid,
            fileUuid
        ).map { data -> data.trashUuid }
            .withSingleErrorHandling()
    }

    override fun getFileInfo(storageUuid: String, fileUuid: String, mk: String): Single<FileInfoModel> {
        // The mapper receives the raw reply together with mk.
        return dataManager.restService.getFile(userId, storageUuid, fileUuid)
            .map { fileInfoMapper.transformToModel(it, mk) }
            .withSingleErrorHandling()
    }

    override fun getPublicShareInfo(storageUuid: String, fileUuid: String, fk: String): Single<FilePublicShareInfoModel> {
        // The mapper receives the raw reply together with fk.
        return dataManager.restService.getPublicShareInfo(userId, storageUuid, fileUuid)
            .map { filePublicShareMapper.transformToModel(it, fk) }
            .withSingleErrorHandling()
    }

    override fun connectProvider(
        provider: String,
        model: ProviderAccessModel
    ): Single<ProviderStorageModel> {
        // userId is read once into token before the request is built, so the whole call uses a
        // single value.
        val token = userId
        // The mapper builds a refresh-token-only request for "gdrive", otherwise an access/refresh token pair
        val providerAccessRequest = providerMapper.transformToRequest(model, provider)

        return dataManager.restService.createProviderToken(
            token,
            provider,
            providerAccessRequest
        ).map { data -> storageMapper.mapStorage(data) }
            .withSingleErrorHandling()
    }

    override fun removeProvider(storageUuid: String): Completable {
        // Empties the trash of storageUuid on the server.
        return dataManager.restService.emptyTrash(
            userId,
            storageUuid
        ).withCompletableErrorHandling()
    }

    override fun removeStorage(trashUuid: String): Completable {
        // Deletes a single trashed item by trashUuid, without a storage uuid.
        return dataManager.restService.deleteTrashedFile(
            userId,
            trashUuid
        ).withCompletableErrorHandling()
    }

    override fun unshareFile(storageUuid: String, fileUuid: String): Completable {
        // Removes the favorite mark of fileUuid on the server.
        return dataManager.restService.removeFavorite(
            userId,
            storageUuid,
            fileUuid
        ).withCompletableErrorHandling()
    }

    override fun shareWithUsers(
        storageUuid: String,
        fileUuid: String,
        shareWithData: ShareWithData,
        notes: String?
    ): Single<Unit> {
        val token = userId
        // A null note is sent as an empty string.
        val request = shareWithMapper.toShareWithRequest(shareWithData.shareWithModels, notes ?: "")
        return dataManager.restService.shareFileWith(
            token,
            storageUuid,
            fileUuid,
            request
        )
            .withSingleErrorHandling()
    }

    override fun createShareLink(
        storageUuid: String,
        fileUuid: String,
        shareableLinkModel: ShareableLinkModel
    ): Completable {
        // The ShareableLinkModel is mapped to its request body before the call, so a mapper
        // exception is thrown here and not delivered through the Completable.
        return dataManager.restService.createPublicLink(
            userId,
            storageUuid,
            fileUuid,
            shareableLinkRequestMapper.toShareableLinkRequest(shareableLinkModel)
        ).withCompletableErrorHandling()
    }

    override fun updateShareWith(shareWithData: ShareWithData, shareWith: List<String>): Single<ShareWithData> {
        return dataManager.restService.getUserPublicKeys(
            userId,
            PubKeysRequest(shareWith)
        ).map {
            // Modifies the caller's shareWithData in place, then emits that same instance. The
            // object changes only after a successful reply.
            shareWithData.pubKeys = userPubKeyMapper.toUserPubKeyModel(it)

            shareWithData
        }
            .withSingleErrorHandling()
    }

    override fun getFavoriteIds(): Single<List<String>> =
        Single.fromCallable {
            // dataManager.getFolders() runs on subscription, not when this method is called.
            dataManager.getFolders()
        }

    override fun getStorages(): Single<StoragesModel> =
        dataManager.restService.getStorages(userId).map { data ->
            storageMapper.mapStorages(data)
        }
            .withSingleErrorHandling()

    override fun setActiveProvider(tclodStorage: ProviderStorageModel) {
        // Stores only the uuid under the preference key "PREF_KEY_TCLOUD"; the rest of the model
        // is not kept.
        dataManager.preferences.setString("PREF_KEY_TCLOUD", tclodStorage.uuid)
    }

    /**
     * CountryLoader is the callable and runs on subscription.
     */
    override fun getCountries(): Single<List<CountryModel>> =
        Single.fromCallable(CountryLoader(dataManager))

    override fun createFolder(storageUuid: String, fileUuid: String): Completable {
        // Marks fileUuid as a favorite on the server.
        return dataManager.restService.markFavorite(
            userId,
            storageUuid,
            fileUuid
        ).withCompletableErrorHandling()
    }

    override fun getTreasurePlan(): Single<TreasurePlanModel> =
        dataManager.restService.getPlan(userId).map { data ->
            treasurePlanMapper.transformToModel(data)
        }
            .withSingleErrorHandling()

    /**
     * Only the promotionList field of the reply is mapped.
     */
    override fun getPromotions(): Single<List<PromotionModel>> =
        dataManager.restService.getReferralPromotions(userId).map { data ->
            promotionMapper.transformToModel(data.promotionList)
        }
            .withSingleErrorHandling()

    /**
     * Errors are handled before map, so an exception thrown by the mapper bypasses that handling
     * and reaches the subscriber directly.
     */
    override fun getMarketingPromotions(): Single<List<MarketingPromotionModel>> =
        dataManager.restService.getMarketingPromotions(userId)
            .withSingleErrorHandling().map { data ->
            marketingPromotionsMapper.transformToModel(data.promotionList)
        }

    /**
     * Same REST call as getDownloadLink, but with map before the error handling, so a failure
     * while reading folderUuid also passes through that handling.
     */
    override fun addFolder(storageUuid: String, name: String, parentUuid: String): Single<String> =
        dataManager.restService.createFolder(userId, storageUuid, name, parentUuid)
            .map { it.folderUuid }
            .withSingleErrorHandling()
}
