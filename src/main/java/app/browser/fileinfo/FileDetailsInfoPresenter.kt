/*
 * Loads the asynchronous parts of the file-details screen and pushes them to FileDetailsInfoView.
 * loadFileDetails resets the loading views and runs MediaPreviewUseCase, and PreviewCallback then
 * shows the thumbnail, the tags or the retry button. ShareCallback, driven by
 * GetStorageFileUseCase from the fragment, stores the fetched sharedMembers and can open the
 * members dialog. Both use cases and the storage repository are built lazily on first use from
 * App.instance.dataManager.
 */
package app.browser.fileinfo

import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.storage.ShareResponse
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.media.MediaPreviewModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithModel
import app.signin.presenter.SignInPresenter
import app.task.error.MaybeErrorObserver
import app.files.usecase.GetStorageFileUseCase
import app.download.flow.MediaPreviewUseCase
import app.data.load.impl.DownloadRepository
import app.storage.api.StorageRepository
import app.storage.api.StorageService

class FileDetailsInfoPresenter : SignInPresenter<FileDetailsInfoView>() {

    /**
     * Set by the fragment's onCreate. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var baseFileItemModel: BaseFileItemModel
    private val storageRepo: StorageService by lazy { StorageRepository(App.instance.dataManager) }
    /**
     * Public so the fragment can run it with its own ShareCallback when the share chip is tapped.
     */
    val getShareUseCase: GetStorageFileUseCase by lazy { GetStorageFileUseCase(storageRepo) }

    private val downloadPreviewUseCase: MediaPreviewUseCase by lazy {
        MediaPreviewUseCase(
            DownloadRepository(
                App.instance.dataManager
            )
        )
    }

    /**
     * Non-null only when baseFileItemModel is a TreasureFileItemModel. The fragment assigns it in
     * onViewCreated.
     */
    var treasureFileItem: TreasureFileItemModel? = null
    /**
     * Empty until the first successful share fetch, then replaced wholesale. The fragment reads it
     * when a member is removed.
     */
    var sharedMembers: MutableList<ShareWithModel> = mutableListOf()

    /**
     * Hides show-more, retry and tags while loading, so each attempt, including one from Retry,
     * starts from the same state.
     */
    fun loadFileDetails() {
        runWhenViewAttached { v -> with(v) {
            showProgress()
            setShowMoreVisible(false)
            setRetryVisible(false)
            setTagsVisible(false)
        } }

        downloadPreviewUseCase.execute(PreviewCallback(), MediaPreviewUseCase.Params(baseFileItemModel))
    }

    inner class PreviewCallback : MaybeErrorObserver<Any>() {
        override fun onSuccess(result: Any) {
            // Anything other than a MediaPreviewModel makes this cast throw ClassCastException.
            val previewM = result as MediaPreviewModel
            runWhenViewAttached { v -> with(v) {
                hideProgress()
            } }
            // The thumbnail is optional. Without one, the default icon set by the fragment stays
            // visible.
            previewM.decryptedThumbnail?.let {
                runWhenViewAttached { v -> with(v) {
                    showThumbnail(it)
                } }
            }
            // Three outcomes: null tags show the retry button, an empty map hides the tags table,
            // and a non-empty map shows the table and adds one row per entry.
            val decryptedTags = previewM.decryptedTags
            if (decryptedTags != null) {
                if (decryptedTags.isNotEmpty()) {
                    runWhenViewAttached { v -> with(v) {
                        setTagsVisible(true)
                        showTags(decryptedTags)
                    } }
                } else {
                    runWhenViewAttached { v -> with(v) {
                        setTagsVisible(false)
                    } }
                }
            } else {
                runWhenViewAttached { v -> with(v) {
                    setRetryVisible(true)
                } }
            }
        }

        /**
         * Any failure ends the spinner and offers retry before the shared error handling runs.
         */
        override fun onError(exception: BaseExceptionModel) {
            runWhenViewAttached { v -> with(v) {
                hideProgress()
                setRetryVisible(true)
            } }
            handleError(exception)
        }
    }

    /**
     * With notifyView false, only sharedMembers is updated and the view is left unchanged.
     */
    inner class ShareCallback(private val notifyView: Boolean) : MaybeErrorObserver<Any>() {
        override fun onSuccess(result: Any) {
            result as ShareResponse

            sharedMembers = result.shareWith as MutableList<ShareWithModel>
            if (notifyView) {
                runWhenViewAttached { v -> with(v) {
                    hideProgress()
                    treasureFileItem?.let {
                        showShareMembersDialog(result.shareWith, it)
                    }
                } }
            }
        }

        override fun onError(exception: BaseExceptionModel) {
            runWhenViewAttached { v -> with(v) {
                hideProgress()
            } }
            handleError(exception)
        }
    }
}
