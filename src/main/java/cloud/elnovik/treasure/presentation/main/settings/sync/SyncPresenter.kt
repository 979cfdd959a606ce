/*
 * Runs the sync settings screen: turns sync on or off and reads the over-cellular flag through
 * lazily built use cases, and sends results to the SyncView through callbacks that run while a
 * view is attached. Enabling first creates the required sync folder. Disabling also resets the
 * over-cellular flag, which ProcessSyncCallback then reloads into the view.
 */
package cloud.elnovik.treasure.presentation.main.settings.sync

import cloud.elnovik.treasure.App
import app.signin.presenter.SignInPresenter
import app.sync2.TCloudFileSync
import app.storage.api.StorageRepository
import app.sync.folders.SyncFolderRepository
import app.task.error.CompletableErrorObserver
import app.task.error.MaybeErrorObserver
import app.download.flow.SyncFolderUseCase
import cloud.elnovik.treasure.domain.useCase.storage.settings.IsOverCellularUseCase
import cloud.elnovik.treasure.domain.useCase.storage.settings.SetOverCellularUseCase
import cloud.elnovik.treasure.domain.useCase.storage.settings.SetSyncUseCase
import cloud.elnovik.treasure.domain.useCase.storage.settings.SyncUseCase

class SyncPresenter : SignInPresenter<SyncView>() {

    /**
     * Public so SetSyncCallback can reset the over-cellular flag; each use case here wraps its own
     * TCloudFileSync over the shared data manager.
     */
    val setOverCellularUseCase: SetOverCellularUseCase by lazy {
        SetOverCellularUseCase(TCloudFileSync(App.instance.dataManager))
    }
    private val getIsOverCellularUseCase: IsOverCellularUseCase by lazy {
        IsOverCellularUseCase(TCloudFileSync(App.instance.dataManager))
    }
    private val setSyncUseCase: SetSyncUseCase by lazy {
        SetSyncUseCase(TCloudFileSync(App.instance.dataManager))
    }
    val syncUseCase: SyncUseCase by lazy {
        SyncUseCase(TCloudFileSync(App.instance.dataManager))
    }

    private val createRequiredSyncFolderUseCase: SyncFolderUseCase by lazy {
        App.instance.let {
            SyncFolderUseCase(
                SyncFolderRepository(it.dataManager),
                StorageRepository(it.dataManager)
            )
        }
    }

    /**
     * Clears the disposables of all five use cases before the base teardown; reading a lazy
     * property here creates it if it was never used.
     */
    override fun destroy() {
        setOverCellularUseCase.disposables.clear()
        getIsOverCellularUseCase.disposables.clear()
        setSyncUseCase.disposables.clear()
        syncUseCase.disposables.clear()
        createRequiredSyncFolderUseCase.disposables.clear()
        super.destroy()
    }

    fun loadOverCellularState() {
        getIsOverCellularUseCase.execute(object : MaybeErrorObserver<Any>() {
            override fun onSuccess(result: Any) {
                val overCellular = result as Boolean
                runWhenViewAttached {
                    view?.setOverCellularChecked(overCellular)
                }
            }
        }, null)
    }

    /**
     * The sync switch is unchecked at once and rechecked by SetSyncCallback only after the setting
     * is stored. Example: enabled=true runs the folder use case, then startSync(true);
     * enabled=false calls startSync(false) directly.
     */
    fun setSyncEnabled(enabled: Boolean) {
        runWhenViewAttached {
            view?.setSyncChecked(false)
        }
        if (enabled) {
            // startSync runs only from onComplete, so sync is not turned on unless the folder step
            // completes.
            createRequiredSyncFolderUseCase.execute(object : CompletableErrorObserver() {
                override fun onComplete() {
                    startSync(enabled)
                }
            }, null)
        } else {
            startSync(enabled)
        }
    }

    fun startSync(enabled: Boolean) {
        setSyncUseCase.execute(SetSyncCallback(this, enabled), SetSyncUseCase.Params(enabled))
    }

    class SetSyncCallback(
        private val presenter: SyncPresenter,
        private val enabled: Boolean
    ) : CompletableErrorObserver() {
        /**
         * Rechecks the switch and refreshes sync work in both cases; only the disabling path hides
         * progress and chains the over-cellular reset.
         */
        override fun onComplete() {
            presenter.runWhenViewAttached {
                presenter.view?.setSyncChecked(true)
                presenter.view?.updateSyncWork()
                if (!enabled) {
                    presenter.runWhenViewAttached {
                        presenter.view?.setProgressVisible(false)
                    }
                    // Turning sync off also turns off syncing over cellular data
                    presenter.setOverCellularUseCase.execute(
                        ProcessSyncCallback(presenter),
                        SetOverCellularUseCase.SettingFlagParams(false))
                } else {
                    presenter.view?.setProgressVisible(true)
                }
            }
        }
    }

}
