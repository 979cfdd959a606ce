/*
 * Groups lazily built use cases for file sharing, transfers, trash and storage grid state. Each
 * use case comes from a provider object that wires a fresh repository around
 * App.instance.dataManager. The only method, shareFileWithMembers, turns a ShareMemberStateParam
 * plus a file item into UpdateFileMembersUseCase.Params. It hands these to the sharing use case
 * together with the caller's observer. Results and errors reach the caller only through that
 * observer, and a file with no storage UUID gets a CustomExceptionModel instead of a request.
 */
package app.auth.signup2

import app.auth.repository.AuthRepositoryImpl
import app.copy2.ActiveDownloadCountUseCase
import app.copy2.DownloadFilesUseCase
import app.copy2.FileItemsUseCase
import app.copy2.TrashFilesUseCase
import app.copy2.UploadFilesUseCase
import app.data.load.impl.DownloadRepository
import app.data.load.impl.UploadLoadManager
import app.file.GetFileInfoUseCase
import app.file.GetFileUseCase
import app.files.usecase.CheckStorageGridUseCase
import app.files.usecase.GetStorageInfoUseCase
import app.files.usecase.GetTransferCountsUseCase
import app.files.usecase.ObserveDownloadsFinishedUseCase
import app.files.usecase.ObserveFolderUploadsUseCase
import app.files.usecase.UpdateFileMembersUseCase
import app.files.usecase.UpdateStorageMembersUseCase
import app.storage.api.StorageRepository
import app.task.error.CompletableErrorObserver
import app.usecase.trash.RestoreTrashUseCase
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.model.error.base.CustomExceptionModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithModel

/**
 * Each use case below is built on first access, so App.instance.dataManager is read then rather than
 * when this class is created. Every instance of this class gets its own set of repositories.
 */
class FileSharingUseCases {

    /**
     * Each delegate takes a provider object as its initializer, so that object's invoke runs at
     * most once per FileSharingUseCases instance, on first read. Kotlin's lazy without a mode
     * argument is synchronized, so concurrent first reads still build just one use case.
     */
    private val preDownloadFileUseCase by lazy(PreDownloadFileUseCaseProvider)
    private val addFavoriteUseCase by lazy(AddFavoriteUseCaseProvider)
    private val removeFavoriteUseCase by lazy(RemoveFavoriteUseCaseProvider)
    private val shareUseCase by lazy(ShareUseCaseProvider)
    private val multiShareUseCase by lazy(MultiShareUseCaseProvider)
    private val deleteFileUseCase by lazy(DeleteFileUseCaseProvider)
    private val deleteFilesUseCase by lazy(DeleteFilesUseCaseProvider)
    private val restoreUseCase by lazy(RestoreUseCaseProvider)
    private val checkDownloadsUseCase by lazy(CheckDownloadsUseCaseProvider)
    private val checkUploadsUseCase by lazy(CheckUploadsUseCaseProvider)
    private val getAmountOfLoadsUseCase by lazy(GetAmountOfLoadsUseCaseProvider)
    private val loadFileStatusUseCase by lazy(LoadFileStatusUseCaseProvider)
    private val downloadsCompletedUseCase by lazy(DownloadsCompletedUseCaseProvider)
    private val isStorageGridUseCase by lazy(IsStorageGridUseCaseProvider)
    private val changeStorageGridUseCase by lazy(ChangeStorageGridUseCaseProvider)

    /**
     * Sends one membership update for a single file and returns nothing; the observer receives
     * either the use case's outcome or an immediate error.
     */
    fun shareFileWithMembers(
        membersParam: ShareMemberStateParam,
        fileItem: TreasureFileItemModel,
        expiryDate: String?,
        notes: String?,
        observer: CompletableErrorObserver
    ) {
        // Copied into a local so the null check below lets it pass as non-null, since storageUuid
        // on the model is nullable.
        val storageId = fileItem.storageUuid

        // Without a storage UUID the observer gets a default CustomExceptionModel, and
        // shareUseCase is not touched, so this branch never builds its repositories.
        if (storageId != null) {
            // The first access here triggers ShareUseCaseProvider, which creates a
            // StorageRepository and an AuthRepositoryImpl for this instance if none exist yet. The
            // param's isRemoveUserFromList is passed as isUserRemoved, while the member lists and
            // isModified keep their names.
            shareUseCase.execute(
                observer,
                UpdateFileMembersUseCase.Params(
                    membersToDelete = membersParam.membersToDelete,
                    membersToAdd = membersParam.membersToAdd,
                    existingMembers = membersParam.existingMembers,
                    storageUuid = storageId,
                    fileUuid = fileItem.uuid,
                    expiryDate = expiryDate,
                    notes = notes,
                    isModified = membersParam.isModified,
                    isUserRemoved = membersParam.isRemoveUserFromList
                )
            )
        } else
            observer.handleError(CustomExceptionModel())
    }

    /**
     * Implements the function type () -> DownloadFilesUseCase so the object itself can be handed
     * to lazy; every invoke builds a new DownloadRepository.
     */
    object PreDownloadFileUseCaseProvider : () -> DownloadFilesUseCase {
        override fun invoke(): DownloadFilesUseCase =
             DownloadFilesUseCase(DownloadRepository(App.instance.dataManager))
    }

    object AddFavoriteUseCaseProvider : () -> GetFileUseCase {
        override fun invoke(): GetFileUseCase =
            GetFileUseCase(StorageRepository(App.instance.dataManager))
    }

    object RemoveFavoriteUseCaseProvider : () -> GetFileInfoUseCase {
        override fun invoke(): GetFileInfoUseCase =
            GetFileInfoUseCase(StorageRepository(App.instance.dataManager))
    }

    /**
     * Each call builds two repositories over the same dataManager, one for storage and one for
     * auth.
     */
    object ShareUseCaseProvider : () -> UpdateFileMembersUseCase {
        override fun invoke(): UpdateFileMembersUseCase =
            UpdateFileMembersUseCase(
                StorageRepository(App.instance.dataManager),
                AuthRepositoryImpl(App.instance.dataManager)
            )
    }

    object MultiShareUseCaseProvider : () -> UpdateStorageMembersUseCase {
        override fun invoke(): UpdateStorageMembersUseCase =
            UpdateStorageMembersUseCase(
                StorageRepository(App.instance.dataManager),
                AuthRepositoryImpl(App.instance.dataManager)
            )
    }

    object DeleteFileUseCaseProvider : () -> FileItemsUseCase {
        override fun invoke(): FileItemsUseCase =
            FileItemsUseCase(StorageRepository(App.instance.dataManager))
    }

    object DeleteFilesUseCaseProvider : () -> TrashFilesUseCase {
        override fun invoke(): TrashFilesUseCase =
            TrashFilesUseCase(StorageRepository(App.instance.dataManager))
    }

    object RestoreUseCaseProvider : () -> RestoreTrashUseCase {
        override fun invoke(): RestoreTrashUseCase =
            RestoreTrashUseCase(StorageRepository(App.instance.dataManager))
    }

    object CheckDownloadsUseCaseProvider : () -> ActiveDownloadCountUseCase {
        override fun invoke(): ActiveDownloadCountUseCase =
            ActiveDownloadCountUseCase(DownloadRepository(App.instance.dataManager))
    }

    /**
     * Unlike most providers here, this one takes its upload manager from
     * UploadLoadManager.getInstance rather than constructing a new one.
     */
    object CheckUploadsUseCaseProvider : () -> UploadFilesUseCase {
        override fun invoke(): UploadFilesUseCase =
            UploadFilesUseCase(UploadLoadManager.getInstance(App.instance.dataManager))
    }

    object GetAmountOfLoadsUseCaseProvider : () -> GetTransferCountsUseCase {
        /**
         * Covers both directions: uploads through UploadLoadManager.getInstance and downloads
         * through a new DownloadRepository, both on the same dataManager.
         */
        override fun invoke(): GetTransferCountsUseCase {
            return GetTransferCountsUseCase(
                UploadLoadManager.getInstance(App.instance.dataManager),
                DownloadRepository(App.instance.dataManager)
            )
        }
    }

    object LoadFileStatusUseCaseProvider : () -> ObserveFolderUploadsUseCase {
        override fun invoke(): ObserveFolderUploadsUseCase =
            ObserveFolderUploadsUseCase(StorageRepository(App.instance.dataManager))
    }

    object DownloadsCompletedUseCaseProvider : () -> ObserveDownloadsFinishedUseCase {
        override fun invoke(): ObserveDownloadsFinishedUseCase =
            ObserveDownloadsFinishedUseCase(DownloadRepository(App.instance.dataManager))
    }

    object IsStorageGridUseCaseProvider : () -> GetStorageInfoUseCase {
        override fun invoke(): GetStorageInfoUseCase =
            GetStorageInfoUseCase(StorageRepository(App.instance.dataManager))
    }

    object ChangeStorageGridUseCaseProvider : () -> CheckStorageGridUseCase {
        override fun invoke(): CheckStorageGridUseCase =
            CheckStorageGridUseCase(StorageRepository(App.instance.dataManager))
    }

    /**
     * Carries the membership changes for one share call; the two flags default to false, so
     * callers that omit them send isModified and isUserRemoved as false.
     */
    data class ShareMemberStateParam(
        val membersToDelete: List<String>,
        val membersToAdd: List<String>,
        val existingMembers: List<ShareWithModel>,
        val isModified: Boolean = false,
        val isRemoveUserFromList: Boolean = false
    )
}
