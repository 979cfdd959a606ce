/*
 * Gathers the use cases that the folder screens' file options call. Each one is built lazily on
 * first access and then kept for the interactor's life, so creating the interactor builds nothing.
 * The storage use cases share one StorageRepository. The upload and transfer use cases get their
 * manager from UploadLoadManager.getInstance.
 */
package cloud.elnovik.treasure.domain.interactors

import app.auth.repository.AuthRepositoryImpl
import app.copy2.DownloadFilesUseCase
import app.copy2.TrashFilesUseCase
import app.copy2.UploadFilesUseCase
import app.copy2.UploadFilesUseCase2
import app.data.load.impl.DownloadRepository
import app.data.load.impl.UploadLoadManager
import app.files.usecase.CheckStorageGridUseCase
import app.files.usecase.GetStorageInfoUseCase
import app.files.usecase.GetTransferCountsUseCase
import app.files.usecase.UpdateFileMembersUseCase
import app.files.usecase.UpdateStorageMembersUseCase
import app.storage.api.StorageRepository
import app.storage.file.UriFileSourceImpl
import app.storage.folder.GetFolderUseCase
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.useCase.storage.trash.DeleteFromTrashUseCase

/**
 * The use cases behind the file options of the folder screens, each built on first use over the
 * app's one DataManager.
 */
class FileOptionsInteractor {
    /**
     * This is a getter, not a stored value: each read fetches App.instance.dataManager. So
     * App.onCreate must have run before any use case here is first built, or the lateinit access
     * throws.
     */
    private val dataManager get() = App.instance.dataManager
    /**
     * One instance shared by the folder, trash, storage-info, share and grid use cases below.
     */
    private val repository by lazy { StorageRepository(dataManager) }

    val downloadFilesUseCase by lazy { DownloadFilesUseCase(DownloadRepository(dataManager)) }
    /**
     * The share and unshare use cases each build their own AuthRepositoryImpl.
     */
    val shareFileUseCase by lazy { UpdateFileMembersUseCase(repository, AuthRepositoryImpl(dataManager)) }
    val unshareFileUseCase by lazy { UpdateStorageMembersUseCase(repository, AuthRepositoryImpl(dataManager)) }
    val getFolderUseCase by lazy { GetFolderUseCase(repository) }
    val deleteFilesUseCase by lazy { TrashFilesUseCase(repository) }
    val deleteFromTrashUseCase by lazy { DeleteFromTrashUseCase(repository) }
    /**
     * The single upload reads through a UriFileSourceImpl. The list upload below goes straight to
     * the load manager.
     */
    val uploadFileUseCase by lazy { UploadFilesUseCase2(UriFileSourceImpl(dataManager), UploadLoadManager.getInstance(dataManager)) }
    val uploadFilesUseCase by lazy { UploadFilesUseCase(UploadLoadManager.getInstance(dataManager)) }
    val transferProgressUseCase by lazy {
        // Builds a new DownloadRepository, separate from the one held by downloadFilesUseCase.
        GetTransferCountsUseCase(UploadLoadManager.getInstance(dataManager), DownloadRepository(dataManager))
    }
    val storageInfoUseCase by lazy { GetStorageInfoUseCase(repository) }
    val storageLevelUseCase by lazy { CheckStorageGridUseCase(repository) }
    /**
     * A second GetStorageInfoUseCase over the same repository, separate from storageInfoUseCase.
     */
    val shareLinkUseCase by lazy { GetStorageInfoUseCase(repository) }
}
