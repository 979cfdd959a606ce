/*
 * Drives the loads screen through five lazily built use cases that the fragment starts. A factory
 * object builds each one and wires it to download or upload repositories created from
 * App.instance.dataManager. Inner observer classes receive the results: transfer counts become a
 * showLoads call, and the two completion flags are cached in presenter fields so
 * notifyStateChanged can send both to updateClearButton when either flag changes or the page
 * changes. destroy disposes every use case's subscriptions before the base cleanup.
 */
package app.ui.loads

import app.data.load.impl.DownloadRepository
import app.data.load.impl.UploadLoadManager
import app.download.flow.ClearDownloadsUseCase
import app.download.flow.ClearUploadsUseCase
import app.files.usecase.GetTransferCountsUseCase
import app.files.usecase.ObserveDownloadsFinishedUseCase
import app.files.usecase.ObserveUploadsFinishedUseCase
import app.signin.presenter.SignInPresenter
import app.task.error.CompletableErrorObserver
import app.task.error.MaybeErrorObserver
import app.task.error.SingleErrorObserver
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.model.storage.storage.LoadType

class LoadsPresenter : SignInPresenter<LoadsView>() {
    /**
     * Each use case is built on first access by its factory object, which serves as the lazy
     * initializer.
     */
    val getAmountOfLoadsUseCase by lazy(AmountOfLoadsFactory)
    val downloadsCompletedUseCase by lazy(DownloadsCompletedFactory)
    val uploadsCompletedUseCase by lazy(UploadsCompletedFactory)
    val clearDownloadsUseCase by lazy(ClearDownloadsFactory)
    val clearUploadsUseCase by lazy(ClearUploadsFactory)
    /**
     * Last values from the completion observers; both start false, so the clear button stays
     * disabled until a true result arrives.
     */
    private var downloadsCompleted = false
    private var uploadsCompleted = false

    override fun destroy() {
        // Reading each delegate here builds any use case not yet used, so all five exist when
        // their disposables are disposed.
        clearDownloadsUseCase.disposables.dispose()
        clearUploadsUseCase.disposables.dispose()
        getAmountOfLoadsUseCase.disposables.dispose()
        downloadsCompletedUseCase.disposables.dispose()
        uploadsCompletedUseCase.disposables.dispose()
        super.destroy()
    }

    inner class AmountOfLoadsObserver : MaybeErrorObserver<Pair<Int, Int>>() {
        override fun onSuccess(pair: Pair<Int, Int>) {
            val loadTypes = ArrayList<LoadType>()
            // List order fixes the tab positions, downloads at 0 and uploads at 1, which the
            // fragment's index checks depend on.
            loadTypes.add(LoadType.DOWNLOADS)
            loadTypes.add(LoadType.UPLOADS)

            runWhenViewAttached {
                // The pair's second value is passed as the downloads count and its first value as
                // the uploads count.
                view?.showLoads(pair.second, pair.first, loadTypes)
            }
        }
    }

    object AmountOfLoadsFactory : Function0<GetTransferCountsUseCase> {
        override fun invoke(): GetTransferCountsUseCase {
            return GetTransferCountsUseCase(
                    uploadFileRepository = UploadLoadManager.getInstance(App.instance.dataManager),
                    downloadFileRepository = DownloadRepository(App.instance.dataManager)
            )
        }
    }

    object DownloadsCompletedFactory : () -> ObserveDownloadsFinishedUseCase {
        override fun invoke(): ObserveDownloadsFinishedUseCase {
            return ObserveDownloadsFinishedUseCase(
                    downloadFileRepository = DownloadRepository(App.instance.dataManager)
            )
        }
    }

    object UploadsCompletedFactory : () -> ObserveUploadsFinishedUseCase {
        override fun invoke(): ObserveUploadsFinishedUseCase {
            return ObserveUploadsFinishedUseCase(
                    uploadFileRepository = UploadLoadManager.getInstance(App.instance.dataManager)
            )
        }

    }

    object ClearDownloadsFactory : () -> ClearDownloadsUseCase {
        override fun invoke(): ClearDownloadsUseCase {
            return ClearDownloadsUseCase(
                    repository = DownloadRepository(App.instance.dataManager)
            )
        }
    }

    object ClearUploadsFactory : () -> ClearUploadsUseCase {
        override fun invoke(): ClearUploadsUseCase {
            return ClearUploadsUseCase(
                    repository = UploadLoadManager(App.instance.dataManager)
            )
        }

    }

    /**
     * Sends both cached flags; the fragment uses the one that matches its visible tab.
     */
    fun notifyStateChanged() {
        runWhenViewAttached {
            view?.updateClearButton(downloadsCompleted, uploadsCompleted)
        }
    }

    inner class DownloadsCompletedObserver : SingleErrorObserver<Boolean>() {
        override fun onSuccess(data: Boolean) {
            // The flag is stored before notifying, so the button update sees the new value.
            this@LoadsPresenter.downloadsCompleted = data
            this@LoadsPresenter.notifyStateChanged()
        }
    }

    inner class UploadsCompletedObserver : SingleErrorObserver<Boolean>() {
        override fun onSuccess(data: Boolean) {
            this@LoadsPresenter.uploadsCompleted = data
            this@LoadsPresenter.notifyStateChanged()
        }
    }

    inner class ClearUploadsCallback : CompletableErrorObserver() {
        override fun onComplete() {
            // Lets the fragment pass the finished uploads clear on to its listener.
            view?.onClearComplete()
        }
    }

    inner class ClearDownloadsCallback : CompletableErrorObserver() {
        override fun onComplete() {
        }
    }
}
