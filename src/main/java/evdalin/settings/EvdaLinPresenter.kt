/*
 * Drives the sync-folder settings screen. loadFolders shows progress, runs the folder query built
 * on the app's data manager, and hands the result to the view, hiding progress on every outcome.
 * Each use case is created lazily on first access by a provider object that builds fresh
 * repositories. All view calls go through runWhenViewAttached, and destroy disposes the
 * subscriptions of two use cases before the base teardown.
 */
package evdalin.settings

import app.signin.presenter.SignInPresenter
import app.storage.api.StorageRepository
import app.sync.folders.SyncFolderRepository
import app.task.error.MaybeErrorObserver
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.model.sync_folder.BaseSyncFolderModel
import app.download.flow.SyncFolderUseCase
import cloud.elnovik.treasure.domain.useCase.SyncFilesCheckUseCase
import cloud.elnovik.treasure.domain.useCase.storage.settings.ChangeSyncFolderStateUseCase
import cloud.elnovik.treasure.domain.useCase.storage.settings.GetFoldersUseCase

class EvdaLinPresenter : SignInPresenter<EvdaLinView>() {

    private val getGetFolderUseCase by lazy(GetFoldersUseCaseProvider)
    /**
     * These use cases are public so that other classes can run them; CheckSyncFilesTask runs
     * syncFilesCheckUseCase through this presenter.
     */
    val createRequiredSyncFolderUseCase by lazy(CreateRequiredSyncFolderUseCaseProvider)
    val changeSyncFolderStateUseCase by lazy(ChangeSyncFolderStateUseCaseProvider)
    val syncFilesCheckUseCase by lazy(SyncFilesCheckUseCaseProvider)


    override fun destroy() {
        // Reading disposables forces the lazy use case to be created, even if it was never used.
        getGetFolderUseCase.disposables.dispose()
        changeSyncFolderStateUseCase.disposables.dispose()
        super.destroy()
    }


    fun loadFolders() {
        // Progress is hidden when loading succeeds, fails or completes without a value.
        runWhenViewAttached { view?.showProgress() }

        getGetFolderUseCase.execute(object : MaybeErrorObserver<ArrayList<BaseSyncFolderModel>>() {
            override fun onSuccess(result: ArrayList<BaseSyncFolderModel>) {
                runWhenViewAttached { view?.hideProgress() }
                runWhenViewAttached { view?.showFolders(result) }
            }

            override fun onError(e: Throwable) {
                runWhenViewAttached { view?.hideProgress() }
                super.onError(e)
            }

            override fun onComplete() {
                runWhenViewAttached { view?.hideProgress() }
                super.onComplete()
            }
        }, null)
    }



    /**
     * Each provider is an object that implements a function type, so it can be passed directly to
     * lazy as the initializer.
     */
    private object GetFoldersUseCaseProvider : (() -> GetFoldersUseCase) {
        override fun invoke(): GetFoldersUseCase {
            val app = App
            return GetFoldersUseCase(StorageRepository(app.instance.dataManager), SyncFolderRepository(app.instance.dataManager))
        }
    }


    private object CreateRequiredSyncFolderUseCaseProvider : (() -> SyncFolderUseCase) {
        override fun invoke(): SyncFolderUseCase {
            val app = App
            return SyncFolderUseCase(SyncFolderRepository(app.instance.dataManager), StorageRepository(app.instance.dataManager))
        }
    }


    private object ChangeSyncFolderStateUseCaseProvider : (() -> ChangeSyncFolderStateUseCase) {
        override fun invoke(): ChangeSyncFolderStateUseCase {
            return ChangeSyncFolderStateUseCase(SyncFolderRepository(App.instance.dataManager))
        }
    }


    private object SyncFilesCheckUseCaseProvider : (() -> SyncFilesCheckUseCase){
        override fun invoke(): SyncFilesCheckUseCase {
            return SyncFilesCheckUseCase(StorageRepository(App.instance.dataManager))
        }
    }
}
