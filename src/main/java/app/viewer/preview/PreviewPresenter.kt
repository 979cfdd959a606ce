/*
 * Runs the download behind one preview page and turns its events into PreviewView calls.
 * loadPreview executes FileDownloadUseCase for fileItemModel with a Callback. The Callback
 * forwards progress and the finished file, or picks an error message, and queues every view update
 * through runWhenViewAttached. The fragment's lifecycle calls pause and resume to stop and restart
 * an unfinished download, and destroy disposes the use case's subscriptions.
 */
package app.viewer.preview

import app.data.load.impl.DownloadRepository
import app.download.flow.FileDownloadUseCase
import app.storage.file.FileSourceImpl
import app.signin.presenter.SignInPresenter
import app.task.error.SingleErrorObserver
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.error.BigFileException
import cloud.elnovik.treasure.domain.model.error.NotSupportedFileVersionException
import cloud.elnovik.treasure.domain.model.load.events.BaseEvent
import cloud.elnovik.treasure.domain.model.load.events.DownloadedFileForPreviewEvent
import cloud.elnovik.treasure.domain.model.load.events.ProgressPercentEvent
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import unnamed.PreviewEventAction

class PreviewPresenter : SignInPresenter<PreviewView>() {

    private val downloadFileForPreviewUseCase: FileDownloadUseCase by lazy {
        App.instance.run {
            FileDownloadUseCase(DownloadRepository(dataManager), FileSourceImpl(dataManager))
        }
    }

    lateinit var fileItemModel: BaseFileItemModel

    /**
     * Set by NetworkRetryCallback when the network is lost, and cleared when it schedules the
     * reload.
     */
    var pendingRetry = false

    /**
     * True from loadPreview until the file or an error arrives; paused is set when pause() stops
     * such a download.
     */
    private var loading = false
    private var paused = false

    override fun destroy() {
        downloadFileForPreviewUseCase.disposables.dispose()
        super.destroy()
    }

    fun loadPreview() {
        loading = true
        downloadFileForPreviewUseCase.execute(Callback(), fileItemModel)
    }

    /**
     * Stops the running download while the page is not shown; a file left half written is not
     * taken from the cache (LocalFileCheckFlow), so resume() fetches it again.
     */
    fun pause() {
        // Example: if the file has already arrived, loading is false, so paused becomes false and
        // resume does nothing; during a download both are true, and resume calls loadPreview
        // again.
        paused = loading
        // Uses clear rather than dispose, which destroy uses, so the use case can still be
        // executed after resume.
        downloadFileForPreviewUseCase.disposables.clear()
    }

    fun resume() {
        if (paused) loadPreview()
    }

    inner class Callback : SingleErrorObserver<Any>() {
        /**
         * Lets code that is handed this callback reach the enclosing presenter.
         */
        val presenter: PreviewPresenter
            get() = this@PreviewPresenter

        override fun onNext(data: Any) {
            // Data that is not a BaseEvent makes this cast throw; events other than progress and
            // the downloaded file are ignored.
            val event = data as BaseEvent
            if (event is ProgressPercentEvent) {
                runWhenViewAttached(PreviewEventAction(0, this, event))
                runWhenViewAttached(PreviewEventAction(1, this, event))
            } else if (event is DownloadedFileForPreviewEvent) {
                loading = false
                runWhenViewAttached(PreviewEventAction(2, this, event))
            }
        }

        override fun onError(throwable: Throwable) {
            // Progress is hidden first. NotSupportedFileVersionException and BigFileException then
            // get their own messages, and any other failure gets the generic preview error.
            loading = false
            runWhenViewAttached { view?.hideProgress() }
            when (throwable) {
                is NotSupportedFileVersionException -> runWhenViewAttached {
                    view?.showError(
                        R.string.notification_title_version_error_downloading)
                }
                is BigFileException -> runWhenViewAttached { view?.showError(R.string.big_file_error_preview) }
                else -> runWhenViewAttached { view?.showError(R.string.error_preview) }
            }
        }
    }
}
