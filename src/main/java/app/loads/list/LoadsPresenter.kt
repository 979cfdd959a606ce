/*
 * Lazily builds the use cases that watch, delete and requeue downloads and uploads, and sends
 * their results back to LoadsView. The fragment sets loadType and starts one subscription with
 * LoadsCallback. Each result is shown, and if it is empty, a title chosen by loadType is set as
 * well. The two worker actions start a worker only after their queueing work completes, and
 * destroy clears every use case's disposables.
 */
package app.loads.list

import app.data.load.impl.DownloadRepository
import app.data.load.impl.UploadLoadManager
import app.signin.presenter.SignInPresenter
import app.task.error.CompletableErrorObserver
import app.task.error.SingleErrorObserver
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.load.BaseLoadItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.LoadType
import app.files.usecase.QueueDownloadUseCase
import app.files.usecase.StageUploadUseCase
import app.files.usecase.FileDownloadUseCase
import app.files.usecase.RemoveUploadUseCase
import app.files.usecase.ObserveDownloadsUseCase
import app.files.usecase.ObserveUploadsUseCase

class LoadsPresenter : SignInPresenter<LoadsView>() {

    /**
     * This must be set before LoadsCallback receives a result, or reading it throws.
     */
    lateinit var loadType: LoadType

    val subscribeOnDownloadsUseCase: ObserveDownloadsUseCase by lazy {
        ObserveDownloadsUseCase(
            DownloadRepository(App.instance.dataManager)
        )
    }

    val subscribeOnUploadsUseCase: ObserveUploadsUseCase by lazy {
        ObserveUploadsUseCase(
            UploadLoadManager(App.instance.dataManager)
        )
    }

    /**
     * Each download use case builds its own DownloadRepository.
     */
    val deleteDownloadUseCase: FileDownloadUseCase by lazy {
        FileDownloadUseCase(
            DownloadRepository(App.instance.dataManager)
        )
    }

    val changeDownloadStatusToQueueUseCase: QueueDownloadUseCase by lazy {
        QueueDownloadUseCase(
            DownloadRepository(App.instance.dataManager)
        )
    }

    /**
     * Staging and removing uploads use the shared instance from getInstance, while the upload
     * observer builds its own UploadLoadManager.
     */
    val changeUploadStatusToQueueUseCase: StageUploadUseCase by lazy {
        StageUploadUseCase(
            UploadLoadManager.getInstance(App.instance.dataManager)
        )
    }

    val deleteUploadUseCase: RemoveUploadUseCase by lazy {
        RemoveUploadUseCase(
            UploadLoadManager.getInstance(App.instance.dataManager)
        )
    }

    /**
     * Touching a lazy field here creates that use case if it was never used, just so it can be
     * cleared.
     */
    override fun destroy() {
        subscribeOnDownloadsUseCase.disposables.clear()
        subscribeOnUploadsUseCase.disposables.clear()
        deleteDownloadUseCase.disposables.clear()
        changeDownloadStatusToQueueUseCase.disposables.clear()
        changeUploadStatusToQueueUseCase.disposables.clear()
        deleteUploadUseCase.disposables.clear()
        super.destroy()
    }


    inner class LoadsCallback : SingleErrorObserver<ArrayList<BaseLoadItemModel>>() {
        override fun onSuccess(loads: ArrayList<BaseLoadItemModel>) {
            runWhenViewAttached {
                view?.showLoads(loads)
            }
            // The empty title is set after the list has been pushed, and showLoads has already
            // made the title visible.
            if (loads.isEmpty()) {
                if (loadType == LoadType.DOWNLOADS) {
                    runWhenViewAttached {
                        view?.setEmptyTitle(R.string.no_downloads_yet)
                    }
                } else {
                    runWhenViewAttached {
                        view?.setEmptyTitle(R.string.no_uploads_yet)
                    }
                }
            }
        }
    }


    inner class StartUploadsWorkerAction : CompletableErrorObserver() {
        override fun onComplete() {
            runWhenViewAttached {
                view?.startUploadsWorker()
            }
        }
    }


    inner class StartDownloadsWorkerAction : CompletableErrorObserver() {
        override fun onComplete() {
            runWhenViewAttached {
                view?.startDownloadsWorker()
            }
        }
    }
}
